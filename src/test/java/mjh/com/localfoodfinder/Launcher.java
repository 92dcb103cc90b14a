package mjh.com.localfoodfinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric, its host here, with one location fix (-Dlatitude, -Dlongitude;
 * DeKalb, IL by default) and prints what the start screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = AppHost.listNear(Double.parseDouble(System.getProperty("latitude", "41.9354663")),
                Double.parseDouble(System.getProperty("longitude", "-88.7612745")));
        System.out.println(activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.mBusinessesRecyclerView;
        AppHost.column(list, R.id.textview_name);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("- " + AppHost.text(row, R.id.textview_name) + " | " + AppHost.text(row, R.id.textview_distance)
                    + " | " + AppHost.ratingPicture(row) + " | " + AppHost.text(row, R.id.textview_rating_count)
                    + " | " + AppHost.text(row, R.id.textview_price) + " | " + AppHost.text(row, R.id.textview_categories));
        }
    }
}
