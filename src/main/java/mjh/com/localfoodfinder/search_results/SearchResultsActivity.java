/*
 * Builds a results screen around one network call. onCreate reads the query and token from the
 * intent and sends them, with the coordinates held in GlobalsSingleton, to the search service. The
 * Retrofit callback runs on the main thread through the executor RetrofitServiceGenerator sets. It
 * either hands the businesses to MainAdapter and hides the progress bar, or it logs the failure.
 * When the call fails, the progress bar stays visible.
 */
package mjh.com.localfoodfinder.search_results;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mjh.com.localfoodfinder.MainAdapter;
import mjh.com.localfoodfinder.R;
import mjh.com.localfoodfinder.global_storage.GlobalsSingleton;
import mjh.com.localfoodfinder.model_business.Business;
import mjh.com.localfoodfinder.retrofit.RetrofitServiceGenerator;
import mjh.com.localfoodfinder.retrofit_interfaces.SearchForBusinessesService;
import mjh.com.localfoodfinder.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Lists the businesses matching the "query" extra near the saved location, using the "oauth" token
public class SearchResultsActivity extends AppCompatActivity {

    /**
     * Sent as the limit query parameter, as a string because the service declares it that way.
     */
    private static final String QUERY_LIMIT = "50";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the main screen's layout, which holds the toolbar, recycler view and progress bar
        // looked up below.
        setContentView(R.layout.activity_main);

        String query = getIntent().getStringExtra("query");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(query);

        final RecyclerView businessesRecyclerView = findViewById(R.id.recyclerview_businesses);
        businessesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        GlobalsSingleton globals = GlobalsSingleton.getInstance();
        SearchForBusinessesService service = RetrofitServiceGenerator.createService(SearchForBusinessesService.class, getIntent().getStringExtra("oauth"));
        // The coordinates are whatever was last stored. If they are still null, Retrofit leaves
        // those query parameters out of the URL.
        service.getBusinesses(query, globals.mLatitude, globals.mLongitude, QUERY_LIMIT).enqueue(new Callback<Business>() {

            @Override
            public void onResponse(Call<Business> call, Response<Business> response) {

                if (response.isSuccessful()) {
                    // A reply without a businesses key passes a null list to MainAdapter.
                    businessesRecyclerView.setAdapter(new MainAdapter(SearchResultsActivity.this, response.body().getBusinesses()));
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                } else {
                    // A token the server rejects lands here, and the second log line carries the
                    // reply's message, such as Unauthorized.
                    Logger.l("Response indicates failure...");
                    Logger.l("Response message:  " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Business> call, Throwable t) {
                Logger.l("Massive Failure retrieving businesses.  Is there an internet connection?");
            }
        });
    }
}
