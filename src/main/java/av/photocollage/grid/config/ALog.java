/*
 * Forwards debug messages unchanged to Android's Log.d under the caller's tag.
 */
package av.photocollage.grid.config;

import android.util.Log;

public class ALog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
