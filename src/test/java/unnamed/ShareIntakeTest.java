/*
 * Starts MainActivity on share intents built like Android's and checks, through peek or the stored
 * index, what the inbox queues and what it refuses or marks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ShareTesting.drain;
import static unnamed.ShareTesting.jpeg;
import static unnamed.ShareTesting.serve;
import static unnamed.ShareTesting.share;
import static unnamed.ShareTesting.start;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.pennow.pennow.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareIntakeTest {
    /**
     * Peeks and reads one name from the entry; on an empty queue the null answer throws
     * NullPointerException here.
     */
    private static Object peek(ActivityController<MainActivity> controller, String name) {
        return ((EntryMap) ShareTesting.call(controller.get(), "peek", null)).get(name);
    }

    @Test
    public void textShareIsQueued() {
        ActivityController<MainActivity> controller = start(share("hello"));
        assertEquals("hello", peek(controller, "text"));
        assertEquals(1, peek(controller, "queueCount"));
    }

    @Test
    public void photoShareIsOrientedScaledAndStoredAsJpeg() throws Exception {
        byte[] photo = (byte[]) peek(start(share(null, serve(jpeg(2000, 1000, 6)))), "photo");
        // 2000x1000 with orientation 6, a quarter turn in EXIF, comes back 784x1568: the sides are
        // swapped and the longer side is capped at 1568.
        assertEquals("784x1568", ShareTesting.size(photo));
        // 0xFF 0xD8 opens every JPEG, so the stored photo is JPEG.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }

    @Test
    public void sendMultipleQueuesEachContentUriOnce() throws Exception {
        Uri first = serve(jpeg(40, 30, 1));
        Uri second = serve(jpeg(40, 30, 1));
        // The file URI and the second URI repeated in the clip data add nothing, leaving two
        // entries.
        Intent intent = share("two", first, Uri.parse("file:///sdcard/a.jpg"), second);
        intent.setClipData(ClipData.newRawUri("", second));
        JSONArray index = start(intent).get().inbox.readIndex();
        assertEquals(2, index.length());
        assertTrue(index.getJSONObject(1).getBoolean("hasPhoto"));
    }

    @Test
    public void shareIntentsResolveToMainActivity() throws Exception {
        Uri photo = serve(jpeg(40, 30, 1));
        for (Intent intent : new Intent[] {share("text"), share(null, photo), share(null, photo, photo)}) {
            // Each share kind must reach MainActivity through the manifest's intent filters; the
            // started activity only lends its package manager.
            assertEquals(MainActivity.class.getName(), start(new Intent(Intent.ACTION_MAIN)).get()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }

    @Test
    public void sharesOverTheLimitAreCountedAsDropped() throws Exception {
        Uri[] photos = new Uri[12];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = serve(jpeg(40, 30, 1));
        }
        ActivityController<MainActivity> controller = start(share(null, photos));
        // Twelve photos against a limit of ten: ten are queued, two are counted as dropped, and a
        // share into the full queue drops one more.
        assertEquals(10, peek(controller, "queueCount"));
        assertEquals(2, peek(controller, "droppedCount"));
        controller.newIntent(share("into a full queue"));
        drain();
        assertEquals(3, peek(controller, "droppedCount"));
    }

    @Test
    public void bytesThatAreNoImageGiveAFailedEntry() {
        // Undecodable bytes still make an entry, flagged failed, instead of being skipped.
        assertEquals(true, peek(start(share(null, serve("no image".getBytes()))), "failed"));
    }

    @Test
    public void longTextIsCappedAndMarkedTruncated() throws Exception {
        // 600 emoji of two chars each make 1200 chars, cut to 1000 and marked truncated.
        JSONObject entry = start(share(new String(new char[600]).replace("\0", "\uD83D\uDE00")))
                .get().inbox.readIndex().getJSONObject(0);
        assertEquals(1000, entry.getString("text").length());
        assertTrue(entry.getBoolean("truncated"));
        // Beside a photo even 501 chars are truncated; index 1 is this share's entry, since the
        // first start's entry is still stored.
        assertTrue(start(share(new String(new char[501]).replace("\0", "x"), serve(jpeg(40, 30, 1))))
                .get().inbox.readIndex().getJSONObject(1).getBoolean("truncated"));
    }

    @Test
    public void theSameIntentIsQueuedOnce() throws Exception {
        ActivityController<MainActivity> controller = start(share("once"));
        // Re-sending the intent the activity already holds must not queue it again.
        controller.newIntent(controller.get().getIntent());
        drain();
        assertEquals(1, controller.get().inbox.readIndex().length());
    }

    @Test
    public void blankTextAndSeveralTextsQueueNothing() throws Exception {
        // SEND_MULTIPLE carrying only text, and text of white space alone, both queue nothing and
        // notify nothing.
        Intent several = share("text");
        several.setAction(Intent.ACTION_SEND_MULTIPLE);
        ActivityController<MainActivity> controller = start(share(" \n"));
        controller.newIntent(several);
        drain();
        assertEquals(0, controller.get().inbox.readIndex().length());
        assertTrue(controller.get().engine.executor.messenger.invoked.isEmpty());
    }
}
