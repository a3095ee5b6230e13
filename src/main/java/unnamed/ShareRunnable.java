/*
 * Stores the intent's URIs, image flag and text through addEntries; an IO or JSON failure is
 * logged and sends no notice. After a success it posts to the inbox's handler, where pending is
 * tested and set.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;

/**
 * Queues one share on SharePhotoInbox.EXECUTOR, then tells the Dart side once until it peeks.
 */
public final class ShareRunnable implements Runnable {
    private final SharePhotoInbox inbox;
    private final Set uris;
    private final boolean hasImage;
    private final String text;

    public ShareRunnable(SharePhotoInbox inbox, Set uris, boolean hasImage, String text) {
        this.inbox = inbox;
        this.uris = uris;
        this.hasImage = hasImage;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            this.inbox.addEntries(this.uris, this.hasImage, this.text);
        } catch (IOException | JSONException e) {
            Log.e("SharePhotoInbox", "A share could not be queued", e);
            return;
        }
        this.inbox.handler.post(() -> {
            // Shares that arrive while pending is set are still stored; only the extra
            // shareReceived call is skipped.
            if (!this.inbox.pending) {
                this.inbox.pending = true;
                this.inbox.channel.invokeMethod("shareReceived", null);
            }
        });
    }
}
