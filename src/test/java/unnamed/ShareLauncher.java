/*
 * Runs as a JUnit test so it can serve as a command: each path in the comma-separated share.files
 * is read and served as a content URI and shared with share.text to a started MainActivity, and
 * the queue is then peeked and removed until peek answers something other than an entry.
 */
package unnamed;

import static unnamed.ShareTesting.call;

import android.net.Uri;

import com.pennow.pennow.MainActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): shares share.text and share.files to MainActivity as Android would,
 * then reads the queue as the Dart side does, printing each entry and removing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLauncher {
    @Test
    public void share() {
        List<Uri> photos = new ArrayList<>();
        for (String name : System.getProperty("share.files", "").split(",")) {
            try {
                if (!name.isEmpty()) {
                    photos.add(ShareTesting.serve(Files.readAllBytes(Paths.get(name))));
                }
            } catch (IOException e) {
                // An unreadable path is reported and skipped; the share goes ahead with the rest.
                System.out.println("Cannot read " + name + ": " + e);
            }
        }
        MainActivity activity = ShareTesting.start(
                ShareTesting.share(System.getProperty("share.text"), photos.toArray(new Uri[0]))).get();
        System.out.println("Notices: " + activity.engine.executor.messenger.invoked);
        Object answer;
        while ((answer = call(activity, "peek", null)) instanceof EntryMap) {
            EntryMap entry = (EntryMap) answer;
            // The photo bytes leave the map before printing, so only their length and size are
            // shown.
            byte[] photo = (byte[]) entry.remove("photo");
            System.out.println(entry + (photo == null ? "" : " photo: " + photo.length + " bytes, " + ShareTesting.size(photo)));
            call(activity, "remove", entry.get("id"));
        }
        // Prints null for an emptied queue, or the text call made of an error.
        System.out.println("Queue drained: " + answer);
    }
}
