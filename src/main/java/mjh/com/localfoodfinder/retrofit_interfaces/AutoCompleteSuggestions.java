/*
 * Retrofit turns the method into a GET on autocomplete with text, latitude and longitude as query
 * parameters, and parses the reply into Autocomplete.
 */
package mjh.com.localfoodfinder.retrofit_interfaces;

import mjh.com.localfoodfinder.model_autocomplete.Autocomplete;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AutoCompleteSuggestions {

    @GET("autocomplete")
    Call<Autocomplete> getAutocompleteSuggestions(@Query("text") String text, @Query("latitude") String latitude,
                                                  @Query("longitude") String longitude);
}
