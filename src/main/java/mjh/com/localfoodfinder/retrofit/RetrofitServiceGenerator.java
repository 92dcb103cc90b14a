package mjh.com.localfoodfinder.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

/**
 * Builds Yelp v3 services whose requests carry the OAuth token.
 */
public class RetrofitServiceGenerator {

    //Yelp's address; the system property yelp.url points the app at another server
    public static final String YELP_URL = System.getProperty("yelp.url", "https://api.yelp.com");

    public static <S> S createService(Class<S> serviceClass, final String token) {

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()))
                .build();

        // The callbacks touch views, so they run on the main thread
        return new Retrofit.Builder()
                .baseUrl(YELP_URL + "/v3/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }
}
