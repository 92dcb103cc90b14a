/*
 * Writes messages to the Android error log under one fixed tag, splitting long strings into
 * several entries.
 */
package mjh.com.localfoodfinder.utilities;

import android.util.Log;

public class Logger {
    private static String TAG = "LFF";

    public static void logLongString(String str) {
        Logger.l("String Size:  " + str.length());
        int chunkSize = 4000;
        // A 9000-character string gives chunks starting at 0, 4000 and 8000, and Math.min trims
        // the last chunk to 1000 characters.
        for (int i = 0; i < str.length(); i += chunkSize) {
            Logger.l(str.substring(i, Math.min(str.length(), i + chunkSize)));
        }
    }

    public static void l(String message) {
        Log.e(TAG, TAG + " " + message);
    }
}
