/*
 * Drives the home screen: it asks the location library for one fix, stores the coordinates in the
 * shared singleton, fetches an OAuth token from Yelp on a background thread and then lists nearby
 * food businesses in a RecyclerView. The static OAUTH_TOKEN field links these steps, because the
 * business search, the autocomplete calls and the intents for SearchResultsActivity all read
 * whatever token was last stored there. Typing in the toolbar SearchView requests suggestions,
 * which are shown through a MatrixCursor. Submitting a query or clicking a suggestion opens
 * SearchResultsActivity with the query and the token. The sort menu items reorder the displayed
 * list in place.
 */
package mjh.com.localfoodfinder;

import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mjh.com.localfoodfinder.global_storage.GlobalsSingleton;
import mjh.com.localfoodfinder.model_autocomplete.Autocomplete;
import mjh.com.localfoodfinder.model_autocomplete.Category;
import mjh.com.localfoodfinder.model_autocomplete.Term;
import mjh.com.localfoodfinder.model_business.Business;
import mjh.com.localfoodfinder.model_business.Business_;
import mjh.com.localfoodfinder.retrofit.RetrofitServiceGenerator;
import mjh.com.localfoodfinder.retrofit_interfaces.AutoCompleteSuggestions;
import mjh.com.localfoodfinder.retrofit_interfaces.SearchForBusinessesService;
import mjh.com.localfoodfinder.search_results.SearchResultsActivity;
import mjh.com.localfoodfinder.utilities.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Extends the location library's activity so the location result arrives through the onLocation*
 * callbacks, and acts as the SearchView's own query listener.
 */
public class MainActivity extends EasyLocationAppCompatActivity implements SearchView.OnQueryTextListener {

    //Constants
    private static final String QUERY_LIMIT = "50";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final String INTENT_QUERY = "query";
    private static final String INTENT_OAUTH = "oauth";
    /**
     * Starts as null. The background token task writes it, and it is read on the main thread by
     * every search call and outgoing intent. It becomes the empty string when the token key is
     * missing from the response, and it keeps its prior value when the request or parse throws.
     */
    private static String OAUTH_TOKEN;
    private static final String YELP_BASE_TOKEN_URL = RetrofitServiceGenerator.YELP_URL + "/oauth2";
    private static final String YELP_OAUTH_TOKEN = "/token";

    //Default Location
    private String DEKALB_LATITUDE = "41.9354663";
    /**
     * These fallback coordinates are copied into the singleton by onLocationReceived when the
     * stored latitude or longitude is null or empty.
     */
    private String DEKALB_LONGITUDE= "-88.7612745";

    /* Widgets */
    ProgressBar mProgressBar;
    SearchView mSearchView;
    Toolbar mToolbar;

    /* Businesses recycler view */
    RecyclerView mBusinessesRecyclerView;
    MainAdapter mBusinessesAdapter;
    /**
     * Starts as an empty list, so the adapter has something to show before any results arrive. A
     * successful search swaps in a new list object, and an adapter built before that swap keeps
     * the old list.
     */
    List<Business_> mBusinessByTypeAndLocationList;

    /**
     * Set after a query is submitted and cleared on the next text change. A repeated submit of the
     * same text therefore opens SearchResultsActivity only once, and suggestion clicks do nothing
     * until the user types again.
     */
    boolean mSubmitted = false;

    ArrayList<SearchItem> mSearchItemArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBusinessByTypeAndLocationList = new ArrayList<>();

        mProgressBar = findViewById(R.id.progress_bar);
        // Multiplies the spinner's drawable by the primary color so the indeterminate progress bar
        // takes the app's color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        setupToolbar();
        initializeBusinessRecyclerView();

        // Balanced power accuracy, with both the interval and the fastest interval set to 5000 ms.
        LocationRequest req = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000).setFastestInterval(5000);
        // The fallback time is given to the library in milliseconds. The dialog strings are what
        // the library shows when it must ask for permission or for location settings.
        EasyLocationRequest easyLocRequest = new EasyLocationRequestBuilder()
                .setLocationRequest(req)
                .setFallBackToLastLocationTime(3000)
                .setLocationPermissionDialogTitle("Location Permission")
                .setLocationPermissionDialogMessage("Please grant location permissions")
                .setLocationPermissionDialogNegativeButtonText("Not now")
                .setLocationPermissionDialogPositiveButtonText("Yes")
                .setLocationSettingsDialogTitle("Location services are off")
                .setLocationSettingsDialogMessage("Open location settings")
                .setLocationSettingsDialogNegativeButtonText("Not now")
                .setLocationSettingsDialogPositiveButtonText("Yes")
                .build();
        // Only one fix is requested. It comes back through onLocationReceived, which starts the
        // business search, so nothing is listed until a location arrives.
        requestSingleLocationFix(easyLocRequest);
    }

    private void setupToolbar() {

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    //Initialize the businesses recycler view with the loaded businesses
    private void initializeBusinessRecyclerView() {

        mBusinessesRecyclerView = findViewById(R.id.recyclerview_businesses);
        mBusinessesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds this exact list object, which is why the sort handlers can sort it in
        // place and then call notifyDataSetChanged.
        mBusinessesAdapter = new MainAdapter(this, mBusinessByTypeAndLocationList);
        mBusinessesRecyclerView.setAdapter(mBusinessesAdapter);

    }

    /* Retrofit */
    //Obtain an OAuth token from Yelp, then query for a list of desired businesses
    private void getBusinessesByTypeAndLocationAsync(final String type, final String latitude, final String longitude) {

        // The token request uses a blocking OkHttp call, so it runs in doInBackground off the main
        // thread. The business search then starts from onPostExecute back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                //Request a token and parse it from the json data
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient httpClient = new OkHttpClient();

                // The body is empty because the client id and secret travel in the URL's query
                // string.
                RequestBody body = RequestBody.create(JSON, "");
                // The final URL is YELP_URL + "/oauth2/token?client_id=…&client_secret=…", sent as
                // a POST.
                Request request = new Request.Builder()
                        .url(YELP_BASE_TOKEN_URL + YELP_OAUTH_TOKEN + "?client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET)
                        .post(body)
                        .build();

                Response response;
                String ret = "";
                try {
                    response = httpClient.newCall(request).execute();
                    ret = response.body().string();
                    // This assignment is the only place OAUTH_TOKEN is written, and it happens on
                    // the background thread.
                    OAUTH_TOKEN = getAccessTokenFromString(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // This runs whether or not a token was obtained, so the search uses whatever
                // OAUTH_TOKEN currently holds.
                searchForBusinesses(type, latitude, longitude);
            }
        }.execute();
    }

    private void searchForBusinesses(String type, String latitude, String longitude) {

        // The service is built with the token read at call time. A token fetched later does not
        // affect this call.
        SearchForBusinessesService service = RetrofitServiceGenerator.createService(SearchForBusinessesService.class, OAUTH_TOKEN);
        // QUERY_LIMIT asks the API for at most 50 businesses per search.
        Call<Business> call = service.getBusinesses(type, latitude, longitude, QUERY_LIMIT);
        call.enqueue(new Callback<Business>() {

            @Override
            public void onResponse(Call<Business> call, retrofit2.Response<Business> response) {

                if (response.isSuccessful()) {
                    // Replaces the list rather than filling it. The adapter and recycler view are
                    // rebuilt around the new list reference. The sort menu items sort this same
                    // list in place.
                    mBusinessByTypeAndLocationList = response.body().getBusinesses();
                    initializeBusinessRecyclerView();
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    Logger.l("Response indicates failure...");
                    Logger.l("Response body:     " + response.errorBody().toString());
                    Logger.l("Response message:  " + response.message());
                    Logger.l("Response headers:  " + response.headers().toString());
                }
            }

            @Override
            public void onFailure(Call<Business> call, Throwable t) {
                // Network-level failures are only logged, and the spinner keeps running.
                Logger.l("Massive Failure retrieving businesses.  Is there an internet connection?");
            }
        });

    }

    /**
     * Pulls the token out of the raw JSON text by string search rather than by parsing it. For
     * example, with input {"access_token": "abc", "expires_in": 1}, the code finds the key, skips
     * the colon, space and opening quote, cuts at the next quote and returns "abc".
     */
    private String getAccessTokenFromString(String input) {

        String retVal;
        String start = "access_token\":";

        int startIndex = input.indexOf(start);

        if (startIndex != -1) {

            // start is found.
            String accessTokenBegins = input.substring(startIndex + start.length() + 2, input.length());
            // If no closing quote follows, this index is -1 and the substring call throws. That
            // exception is caught in doInBackground.
            int accessTokenEnds = accessTokenBegins.indexOf("\"");
            retVal = accessTokenBegins.substring(0, accessTokenEnds);

        } else {

            // start is not found.
            retVal = "";
            Logger.l("MJH Access Token not found in response");
        }

        return retVal;
    }

    /* Search View */
    //Setup search view
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.search);
        if (item != null) {
            // The SearchView lives as the action view of the search menu item. It is only wired to
            // this listener when that item exists in the inflated menu.
            mSearchView = (SearchView) MenuItemCompat.getActionView(item);
            mSearchView.setOnQueryTextListener(this);
        }
        // Returning true makes the options menu display.
        return true;
    }

    //Determine what happens when a menu item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.sort_by_rating:
                Logger.l("Sort by rating");
                // Sorts the shared list in place using the comparator defined on Business_. Before
                // any results arrive, this sorts the initial empty list.
                Collections.sort(mBusinessByTypeAndLocationList, Business_.SortByRating);
                // The adapter must be notified after the in-place sort, and scrolling to 0 shows
                // the new first item.
                mBusinessesAdapter.notifyDataSetChanged();
                mBusinessesRecyclerView.scrollToPosition(0);
                break;

            case R.id.sort_by_name:
                Logger.l("Sort by name");
                Collections.sort(mBusinessByTypeAndLocationList, Business_.SortByName);
                mBusinessesAdapter.notifyDataSetChanged();
                mBusinessesRecyclerView.scrollToPosition(0);
                break;

            default:
                break;
        }
        // Returns true for every item id, including ones with no case here, so each selection is
        // reported as consumed.
        return true;
    }

    //Handles the submission of a search query
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Swallows a repeat submit until onQueryTextChange clears the flag.
        if (mSubmitted) {
            return false;
        } else {
            if (query != null) {

                Intent intent = new Intent(MainActivity.this, SearchResultsActivity.class);
                intent.putExtra(INTENT_QUERY, query);
                // OAUTH_TOKEN may still be null here if no token has been fetched yet.
                intent.putExtra(INTENT_OAUTH, OAUTH_TOKEN);
                startActivity(intent);

                mSubmitted = true;
                // Clears the field without submitting. Passing false means the empty query is not
                // submitted.
                mSearchView.setQuery("", false);
            }
            // Returning false lets the SearchView carry on with its default handling.
            return false;
        }
    }

    //Handles changes when a query is being typed
    @Override
    public boolean onQueryTextChange(String query) {

        // Any edit re-enables submitting and suggestion clicks.
        mSubmitted = false;

        // The suggestions adapter is null until the first autocomplete response installs one,
        // hence the null check.
        if(mSearchView.getSuggestionsAdapter() != null) {
            mSearchView.getSuggestionsAdapter().notifyDataSetChanged();
        }

        // Empty text triggers no network call, so the previous suggestions remain in place.
        if ( query.length() > 0 ) {
            getSearchSuggestions(query);
        }
        return false;
    }

    //Get the suggested text searches from Yelp
    private void getSearchSuggestions(String query) {

        // The query is lower-cased before it is sent to the autocomplete endpoint.
        query = query.toLowerCase();

        AutoCompleteSuggestions service = RetrofitServiceGenerator.createService(AutoCompleteSuggestions.class, OAUTH_TOKEN);

        //Pull the current location from a saved variable in the singleton
        GlobalsSingleton globals = GlobalsSingleton.getInstance();

        // Uses the coordinates onLocationReceived stored in the singleton. Before the first fix
        // arrives, the singleton holds whatever it was initialised with.
        Call<Autocomplete> call = service.getAutocompleteSuggestions(query, globals.mLatitude, globals.mLongitude);
        call.enqueue(new Callback<Autocomplete>() {
            @Override
            public void onResponse(Call<Autocomplete> call, retrofit2.Response<Autocomplete> response) {

                if (response.isSuccessful()) {

                    Logger.l("getSearchSuggestions SUCCESS");
                    mSearchItemArrayList.clear();
                    // The combined suggestions come back in a fixed order: terms, then businesses,
                    // then categories.
                    ArrayList<String> tempStrings = getAllSearchTerms(response);

                    String[] stringArray = tempStrings.toArray(new String[0]);
                    // Builds a fresh cursor and adapter on every successful response instead of
                    // updating the old one.
                    loadSearchSuggestions(stringArray);
                    mSearchView.getSuggestionsAdapter().notifyDataSetChanged();

                } else {
                    Logger.l("Response indicates failure...");
                    Logger.l("Response body:     " + response.errorBody().toString());
                    Logger.l("Response message:  " + response.message());
                    Logger.l("Response headers:  " + response.headers().toString());
                }
            }

            @Override
            public void onFailure(Call<Autocomplete> call, Throwable t) {
                Logger.l("Major Failure.  Is there an internet connection?");
            }
        });
    }

    //Add the items for the dropdown menu to a cursor
    private void loadSearchSuggestions(String[] items) {

        // The "_id" column is required by Android's CursorAdapter. The "text" column is the one
        // the click handler reads.
        String[] columns = new String[] { "_id", "text"};
        MatrixCursor cursor = new MatrixCursor(columns);

        int key = 0;
        String[] temp = new String[2];
        // Rows get ids counting up from 0. For example, ["pizza","tacos"] becomes the rows
        // (0,"pizza") and (1,"tacos").
        for(String item : items) {
            temp[0] = Integer.toString(key++);
            temp[1] = item;
            cursor.addRow(temp);
        }

        SearchCursorAdapter myAdapter = new SearchCursorAdapter(MainActivity.this, cursor);
        mSearchView.setSuggestionsAdapter(myAdapter);
        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                // Returning true marks a selection (for example by keyboard) as handled, so
                // nothing else happens on select.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int i) {

                // Casts the adapter's item to a MatrixCursor, then walks it from the first row to
                // row i before reading. For example, i = 2 means moveToFirst followed by two
                // moveToNext calls, landing on the third suggestion.
                MatrixCursor cursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(i);
                cursor.moveToFirst();
                for (int j = 0; j < i; j++)
                    cursor.moveToNext();

                int itemId = cursor.getColumnIndex("text");
                String query = cursor.getString(itemId);

                // Clicks are ignored while mSubmitted is set. Unlike a text submit, a click does
                // not set the flag.
                if (!mSubmitted) {

                    if (query != null) {
                        Intent intent = new Intent(MainActivity.this.getApplicationContext(), SearchResultsActivity.class);
                        intent.putExtra(INTENT_QUERY, query);
                        intent.putExtra(INTENT_OAUTH, OAUTH_TOKEN);
                        MainActivity.this.startActivity(intent);
                    }
                }

                cursor.close();
                return true;
            }
        });
    }

    //From the Yelp response, add the search suggestions to an array list
    private ArrayList<String> getAllSearchTerms(retrofit2.Response<Autocomplete> response) {

        // Collects every non-null, non-empty suggestion string and keeps duplicates. For example,
        // the term "pizza", a business with no text but the name "Corner Slice", and the category
        // "Pizza" give ["pizza", "Corner Slice", "Pizza"].
        ArrayList<String> temp = new ArrayList<>();
        List<Term> terms = response.body().getTerms();
        List<mjh.com.localfoodfinder.model_autocomplete.Business> businesses = response.body().getBusinesses();
        List<Category> categories = response.body().getCategories();
        String text;
        String name;

        for (int i=0; i<terms.size(); ++i) {
            text = terms.get(i).getText();
            if (text != null && text.compareTo("") != 0) {
                temp.add(text);
            }
        }

        // For a business the text field wins. The name is used only when the text is null or
        // empty, so each business adds at most one entry.
        for (int i=0; i<businesses.size(); ++i) {
            text = businesses.get(i).getText();
            name = businesses.get(i).getName();
            if (text != null && text.compareTo("") != 0) {
                temp.add(text);
            } else if (name != null && name.compareTo("") != 0) {
                temp.add(name);
            }
        }

        for (int i=0; i<categories.size(); ++i) {
            text = categories.get(i).getTitle();
            if (text != null && text.compareTo("") != 0) {
                temp.add(text);
            }
        }

        // Logs the count and then each entry. This is for debugging only and does not change the
        // returned list.
        Logger.l("Autocomplete Results:  " + temp.size());

        for (int i=0; i<temp.size(); ++i) {
            if (temp.get(i) != null && temp.get(i).compareTo("") != 0) {
                Logger.l(temp.get(i));
            }
        }

        return temp;
    }

    /* Location callbacks */
    //Callback when a location has been received
    @Override
    public void onLocationReceived(Location location) {
        Logger.l(location.toString() );
        Logger.l(Double.toString(location.getLatitude()) + " " + Double.toString(location.getLongitude()) );

        //Save phone location in a singleton to use in later activities
        GlobalsSingleton globals = GlobalsSingleton.getInstance();
        // The coordinates are saved as strings in the singleton, where getSearchSuggestions and
        // later screens read them.
        globals.mLatitude = Double.toString(location.getLatitude());
        globals.mLongitude = Double.toString(location.getLongitude());

        //Default location if no location is available
        if (globals.mLatitude == null || globals.mLatitude.compareTo("") == 0) {
            globals.mLatitude = DEKALB_LATITUDE;
        }
        if (globals.mLongitude == null || globals.mLongitude.compareTo("") == 0) {
            globals.mLongitude = DEKALB_LONGITUDE;
        }

        //Find local businesses near me
        getBusinessesByTypeAndLocationAsync("food", globals.mLatitude, globals.mLongitude);
    }

    @Override
    public void onLocationPermissionGranted() {
        Toast.makeText(this, "Location permissions must be granted in order for this app to function properly.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "This app will not function properly without location permissions.  Please change them under app settings", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationProviderEnabled() {

    }

    @Override
    public void onLocationProviderDisabled() {

    }

    private class SearchItem {
        String term;
    }
}
