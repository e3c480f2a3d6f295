/*
 * Static wrappers over android.util.Log, at debug level except info, which uses info level.
 */
package util.log;

import android.util.Log;

public class Logger {

    /**
     * Used by the one-argument log and debug methods; the others take the caller's tag.
     */
    private static final String TAG = "DNS Changer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debugTagged(String tag, String msg) {
        Log.d(tag, msg);
    }
}
