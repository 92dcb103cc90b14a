package mjh.com.localfoodfinder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import yelp.YelpStandIn;

//The host's and the device's part: the Yelp stand-in, the location permission, one location fix
class AppHost {

    static MainActivity startMainActivity(boolean permitted) throws Exception {
        YelpStandIn.start();
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity listNearDeKalb() throws Exception {
        return listNear(41.9354663, -88.7612745);
    }

    //Hands the app one fix and waits for its list
    static MainActivity listNear(double latitude, double longitude) throws Exception {
        final MainActivity activity = startMainActivity(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> activity.mProgressBar.getVisibility() == View.GONE);
        return activity;
    }

    //Runs the main looper until done holds, for at most ten seconds
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    //The text of one view in each row, the list laid out whole as on a tall screen
    static List<String> column(RecyclerView list, int viewId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), viewId));
        }
        return texts;
    }

    static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    //The name of the drawable resource that a row's rating shows
    static String ratingPicture(View row) {
        ImageView rating = row.findViewById(R.id.imageview_rating);
        return row.getResources().getResourceEntryName(shadowOf(rating.getDrawable()).getCreatedFromResId());
    }
}
