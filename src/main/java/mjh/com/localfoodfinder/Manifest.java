package mjh.com.localfoodfinder;

/**
 * A collection of constants required for using gcm.
 */
public final class Manifest {

    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission {

        // This should be the application's package name + ".permission.C2D_MESSAGE".
        public static final String C2D_MESSAGE = "mjh.com.localfoodfinder.permission.C2D_MESSAGE";
    }
}
