/*
 * Drives MainActivity through AppHost on Robolectric, with the location set near DeKalb, and
 * checks what the user sees. It covers the rows and their fields, the two sort menu items, the
 * Yelp links from a row and from the details screen, the details screen's title and picture, and
 * the toasts after each answer to the permission dialog. Each test starts its own activity. Waits
 * run the main looper until the screen settles, because replies and image loads arrive later.
 */
package mjh.com.localfoodfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import mjh.com.localfoodfinder.business_details_page.BusinessDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheFoodPlacesNearTheFixNearestFirst() throws Exception {
        // listNearDeKalb returns only once the progress bar is gone, that is, once the list has
        // been filled.
        MainActivity activity = AppHost.listNearDeKalb();
        // column lays the list out on a very tall screen so that all eight rows exist as children;
        // the assertion fixes their exact order.
        assertEquals(Arrays.asList("Prairie Pie Pizzeria", "Huskie Burger Barn", "Barb City Coffee", "la Cocina de Rosa",
                "Cornfield Diner", "Kishwaukee Noodle House", "Pinewood Pizza Company", "Sycamore Sushi Bar"),
                AppHost.column(activity.mBusinessesRecyclerView, R.id.textview_name));
        View row = activity.mBusinessesRecyclerView.getChildAt(0);
        // The distance view is expected to show the street address. ratingPicture gives the
        // resource entry name of the rating drawable, so this checks which picture is chosen, not
        // its pixels.
        assertEquals(Arrays.asList("810 W Lincoln Hwy", "212 reviews", "$$", "Pizza, Italian", "stars_4_5"), Arrays.asList(
                AppHost.text(row, R.id.textview_distance), AppHost.text(row, R.id.textview_rating_count),
                AppHost.text(row, R.id.textview_price), AppHost.text(row, R.id.textview_categories), AppHost.ratingPicture(row)));
        // Row 1 checks a second rating picture, so more than one rating mapping is covered.
        assertEquals("stars_0", AppHost.ratingPicture(activity.mBusinessesRecyclerView.getChildAt(1)));
    }

    @Test
    public void sortMenuReordersTheRows() throws Exception {
        // Picks name sorting on an earlier activity before any list exists; the rows of the second
        // activity below are then checked against fixed orders.
        shadowOf(AppHost.startMainActivity(true)).clickMenuItem(R.id.sort_by_name);
        MainActivity activity = AppHost.listNearDeKalb();
        // Rating order puts Huskie Burger Barn last although it is second by distance, and Barb
        // City Coffee first instead of Prairie Pie Pizzeria, so the list differs from distance
        // order at both ends.
        shadowOf(activity).clickMenuItem(R.id.sort_by_rating);
        assertEquals(Arrays.asList("Barb City Coffee", "Prairie Pie Pizzeria", "Kishwaukee Noodle House", "Cornfield Diner",
                "Pinewood Pizza Company", "la Cocina de Rosa", "Sycamore Sushi Bar", "Huskie Burger Barn"),
                AppHost.column(activity.mBusinessesRecyclerView, R.id.textview_name));
        // Name order ignores case: la Cocina de Rosa falls between Kishwaukee and Pinewood, not
        // after Sycamore as a case-sensitive compare would place it.
        shadowOf(activity).clickMenuItem(R.id.sort_by_name);
        assertEquals(Arrays.asList("Barb City Coffee", "Cornfield Diner", "Huskie Burger Barn", "Kishwaukee Noodle House",
                "la Cocina de Rosa", "Pinewood Pizza Company", "Prairie Pie Pizzeria", "Sycamore Sushi Bar"),
                AppHost.column(activity.mBusinessesRecyclerView, R.id.textview_name));
    }

    @Test
    public void aRowsYelpIconOpensYelp() throws Exception {
        MainActivity activity = AppHost.listNearDeKalb();
        // A row's icon opens Yelp's home page as a plain VIEW intent, unlike the details screen's
        // icon, which adds /biz/ and the id.
        activity.mBusinessesRecyclerView.getChildAt(0).findViewById(R.id.imageview_yelp_icon).performClick();
        Intent yelp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, yelp.getAction());
        assertEquals("http://www.yelp.com", yelp.getDataString());
    }

    @Test
    public void eachRowOpensItsOwnDetails() throws Exception {
        MainActivity activity = AppHost.listNearDeKalb();
        // openDetails builds BusinessDetailsActivity from the intent the tap started, so its title
        // and picture come only from that intent's extras.
        BusinessDetailsActivity pizzeria = openDetails(activity, 0);
        assertEquals("Prairie Pie Pizzeria", pizzeria.getTitle());
        // The pizzeria's backdrop is checked by bitmap size. The diner's is checked by its source
        // resource, ic_launcher, which BusinessDetailsActivity loads when backgroundUrl is null or
        // empty.
        assertEquals(320, backdrop(pizzeria).getWidth());
        pizzeria.findViewById(R.id.imageview_yelp_icon).performClick();
        assertEquals("http://www.yelp.com/biz/prairie-pie-pizzeria-dekalb", shadowOf(pizzeria).getNextStartedActivity().getDataString());

        // Uses the same list as before, so the row index alone decides which business's extras are
        // sent.
        BusinessDetailsActivity diner = openDetails(activity, 4);
        assertEquals("Cornfield Diner", diner.getTitle());
        assertEquals(R.drawable.ic_launcher, shadowOf(backdrop(diner)).getCreatedFromResId());
    }

    @Test
    public void permissionAnswersShowTheirToasts() throws Exception {
        // Without the permission, a dialog is left as the latest dialog, which
        // answerPermissionDialog then presses.
        MainActivity activity = AppHost.startMainActivity(false);
        answerPermissionDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replays the code and permissions of the recorded request with a grant, as the system
        // would after the user allowed it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the start of the toast text is compared, which leaves the rest of the wording free
        // to change.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Location permissions must be granted"));

        // A second activity, whose dialog is now the latest, so the negative press below answers
        // it rather than the first.
        AppHost.startMainActivity(false);
        answerPermissionDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This app will not function properly"));
    }

    //Taps the row and waits for the details screen's picture, which Picasso hands on every 200 ms
    private static BusinessDetailsActivity openDetails(MainActivity activity, int row) throws Exception {
        // Lays the list out first so the row exists as a child that can be clicked.
        AppHost.column(activity.mBusinessesRecyclerView, R.id.textview_name);
        activity.mBusinessesRecyclerView.getChildAt(row).performClick();
        // Building the activity from the recorded intent runs its onCreate, which starts the
        // backdrop load.
        BusinessDetailsActivity details = Robolectric.buildActivity(BusinessDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> {
            // idleFor moves the looper's clock forward, so each round costs only waitFor's 10 ms
            // of real sleep. waitFor gives up after 1000 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return backdrop(details) != null;
        });
        return details;
    }

    private static Bitmap backdrop(BusinessDetailsActivity details) {
        // The drawable is null until Picasso sets one; the cast expects a BitmapDrawable.
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) details.findViewById(R.id.imageview_backdrop)).getDrawable();
        return picture == null ? null : picture.getBitmap();
    }

    private static void answerPermissionDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the click posted to the main looper before the test reads the toast or the
        // recorded request.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
