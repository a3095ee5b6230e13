/*
 * Logs one fixed warning under the SharePhotoInbox tag, with no exception attached.
 */
package unnamed;

import android.util.Log;

public final class ImageLogger {
    public static void decodeFailed() {
        Log.w("SharePhotoInbox", "A shared photo could not be decoded");
    }
}
