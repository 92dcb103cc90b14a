package mjh.com.localfoodfinder.global_storage;

//Holds the phone's last coordinates for every screen
public class GlobalsSingleton {

    private static GlobalsSingleton sInstance;

    public String mLatitude;
    public String mLongitude;

    public static GlobalsSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalsSingleton();
        }
        return sInstance;
    }
}
