/*
 * Checks MainActivity's search features after AppHost has listed the businesses near DeKalb. It
 * covers the suggestion drop-down as text is typed and cleared, and the results screen for a
 * submitted query. It also covers the search started by tapping a suggestion, and the results
 * screen's handling of a token the server rejects. Suggestions are read through the SearchView's
 * suggestions adapter. Results are read from a SearchResultsActivity built from a started intent.
 */
package mjh.com.localfoodfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mjh.com.localfoodfinder.search_results.SearchResultsActivity;
import yelp.YelpStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typingShowsSuggestionsAndClearingAsksNothing() throws Exception {
        MainActivity activity = AppHost.listNearDeKalb();
        // Each call waits for a new adapter, so a suggestion list that never arrives makes waitFor
        // time out.
        assertEquals(Arrays.asList("pizza", "pizza delivery", "pie", "pierogi", "Pinewood Pizza Company", "Pizza"), suggest(activity, "pi"));
        // The longer prefix narrows the list: "piz" keeps three of the six.
        assertEquals(Arrays.asList("pizza", "pizza delivery", "Pizza"), suggest(activity, "piz"));
        CursorAdapter shown = activity.mSearchView.getSuggestionsAdapter();
        // The 300 ms sleep and one looper pass give any request sent for the empty text time to
        // come back, so an unchanged adapter afterwards means nothing was asked.
        activity.mSearchView.setQuery("", false);
        Thread.sleep(300);
        AppHost.waitFor(() -> true);
        assertSame(shown, activity.mSearchView.getSuggestionsAdapter());
    }

    @Test
    public void submittingAQueryListsOnlyItsMatches() throws Exception {
        MainActivity activity = AppHost.listNearDeKalb();
        // Passing true submits the query, which is expected to start SearchResultsActivity.
        activity.mSearchView.setQuery("pizza", true);
        // The results screen is built from the started intent, so the query and oauth extras
        // MainActivity put on it are the ones used.
        SearchResultsActivity results = showResults(shadowOf(activity).getNextStartedActivity());
        // The progress bar hides only on a successful reply, so a failed call times out here
        // instead of passing.
        AppHost.waitFor(() -> results.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("pizza", results.getSupportActionBar().getTitle());
        // Of the eight businesses near DeKalb, only the two pizza places come back.
        assertEquals(Arrays.asList("Prairie Pie Pizzeria", "Pinewood Pizza Company"),
                AppHost.column(results.findViewById(R.id.recyclerview_businesses), R.id.textview_name));
    }

    @Test
    public void tappingASuggestionSearchesForIt() throws Exception {
        MainActivity activity = AppHost.listNearDeKalb();
        // Calls the drop-down's listener directly with position 4, the fifth suggestion for "pi",
        // which is Pinewood Pizza Company.
        suggest(activity, "pi");
        ((AutoCompleteTextView) activity.mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text))
                .getOnItemClickListener().onItemClick(null, null, 4, 4);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        // The query extra holds the suggestion's text, not the typed "pi".
        assertEquals("Pinewood Pizza Company", intent.getStringExtra("query"));
    }

    @Test
    public void aTokenTheServerNeverIssuedListsNothing() throws Exception {
        // No MainActivity is made here, so the server is started directly and the results screen
        // gets a token the server never issued.
        YelpStandIn.start();
        showResults(new Intent().putExtra("query", "pizza").putExtra("oauth", "forged"));
        // Waits for a second LFF log line: the failure branch logs two lines, and the second
        // carries the reply's message.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("LFF").size() > 1);
        // Logger puts "LFF " before each message, as LoggerTest also expects.
        assertEquals("LFF Response message:  Unauthorized", ShadowLog.getLogsForTag("LFF").get(1).msg);
    }

    private static SearchResultsActivity showResults(Intent intent) {
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    //Types the text and returns the suggestions that the drop-down then shows
    private static List<String> suggest(MainActivity activity, String text) throws Exception {
        SearchView search = activity.mSearchView;
        CursorAdapter before = search.getSuggestionsAdapter();
        search.setQuery(text, false);
        // Adapters are compared by identity, so the wait ends only when the SearchView holds a
        // different adapter than before typing.
        AppHost.waitFor(() -> search.getSuggestionsAdapter() != before);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < search.getSuggestionsAdapter().getCount(); i++) {
            // getView with a null convertView makes and binds a fresh row for each position; the
            // FrameLayout only serves as the parent for inflation.
            shown.add(((TextView) search.getSuggestionsAdapter().getView(i, null, new FrameLayout(activity))).getText().toString());
        }
        return shown;
    }
}
