package mobi.oneway.export.Ad;

import android.content.Context;

/**
 * Stand-in for the oneway SDK entry (not served on Maven): keeps the publish id it was configured
 * with.
 */
public class OnewaySdk {
    static String publishId;

    public static boolean isConfigured() {
        return publishId != null;
    }

    public static void configure(Context context, String id) {
        publishId = id;
    }

    public static void setDebugMode(boolean debug) {
    }
}
