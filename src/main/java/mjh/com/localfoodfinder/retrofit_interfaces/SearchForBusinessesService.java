/*
 * Retrofit turns the method into a GET on businesses/search with four query parameters, leaving
 * out any null one, and parses the reply into Business.
 */
package mjh.com.localfoodfinder.retrofit_interfaces;

import mjh.com.localfoodfinder.model_business.Business;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchForBusinessesService {

    @GET("businesses/search")
    Call<Business> getBusinesses(@Query("term") String term, @Query("latitude") String latitude,
                                 @Query("longitude") String longitude, @Query("limit") String limit);
}
