/*
 * Serves in-memory JPEGs as content URIs through Robolectric's content resolver, builds share
 * intents around them, starts MainActivity and plays the Dart side's channel calls. Each step that
 * leaves work on SharePhotoInbox.EXECUTOR or the main looper ends in drain, so callers read
 * settled state.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.pennow.pennow.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's part and the Dart side's for the tests and ShareLauncher.
 */
final class ShareTesting {
    /**
     * Compresses a blank bitmap to a temporary file first, because ExifInterface writes tags into
     * a file path, then sets the orientation tag and reads the bytes back.
     */
    static byte[] jpeg(int width, int height, int orientation) throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /** Width x height of the decoded image. */
    static String size(byte[] image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read: decodeByteArray returns null but fills outWidth and outHeight,
        // which are -1 when the bytes are no image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /** Serves the bytes as a content URI through Robolectric's content resolver. */
    static Uri serve(byte[] bytes) {
        // A random path gives each call its own URI, so serving equal bytes twice yields two
        // distinct URIs.
        Uri uri = Uri.parse("content://photos/" + UUID.randomUUID());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The Intent Android delivers: SEND for no photo or one, SEND_MULTIPLE for several. */
    static Intent share(String text, Uri... photos) {
        Intent intent = new Intent(photos.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // The type is image/jpeg with any photo and text/plain without one; text is put even when
        // null.
        intent.setType(photos.length > 0 ? "image/jpeg" : "text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // One photo goes as a bare URI under EXTRA_STREAM, several as an ArrayList of URIs.
        if (photos.length == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, photos[0]);
        } else if (photos.length > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(photos)));
        }
        return intent;
    }

    static ActivityController<MainActivity> start(Intent intent) {
        // setup runs create, start and resume, so onCreate has handed the intent to the inbox
        // before drain.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        drain();
        return controller;
    }

    /** Waits for the queued share tasks, then runs what they posted to the main thread. */
    static void drain() {
        try {
            // Blocks until an empty task on EXECUTOR has run; a failure or interrupt while waiting
            // fails the test as an AssertionError.
            SharePhotoInbox.EXECUTOR.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dart side's call on "pennow/share": its value, "error: ..." or "notImplemented". */
    static Object call(MainActivity activity, String method, Object arguments) {
        // A one-element array lets the anonymous Result store the reply; it stays "no answer" if
        // nothing replies before drain returns.
        Object[] answer = {"no answer"};
        activity.engine.executor.messenger.send("pennow/share", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answer[0] = value;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error: " + message;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // peek and remove reply through a post made from EXECUTOR, so drain must run before the
        // answer is read.
        drain();
        return answer[0];
    }
}
