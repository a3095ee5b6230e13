/*
 * Exercises SharePhotoInbox directly, without share intents: its static photo and stream helpers
 * and, on an inbox from a started activity, photo file ids and recovery of the index file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static unnamed.ShareTesting.jpeg;
import static unnamed.ShareTesting.size;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoInboxTest {
    @Test
    public void compressPhotoOrientsCapsTheLongestSideAndRefusesNonImages() throws Exception {
        // Orientation 6 swaps the sides and the longer one is capped at 1568; a 300x200 photo
        // under the cap keeps its size.
        assertEquals("784x1568", size(SharePhotoInbox.compressPhoto(jpeg(2000, 1000, 6))));
        assertEquals("300x200", size(SharePhotoInbox.compressPhoto(jpeg(300, 200, 1))));
        assertThrows(IllegalArgumentException.class, () -> SharePhotoInbox.compressPhoto("no image".getBytes()));
    }

    @Test
    public void readBytesAllowsExactlyTheLimit() throws Exception {
        // A stream exactly at the limit, 10 of 10 bytes, is read; one byte more throws.
        assertEquals(10, SharePhotoInbox.readBytes(new ByteArrayInputStream(new byte[10]), 10).length);
        assertThrows(IllegalArgumentException.class,
                () -> SharePhotoInbox.readBytes(new ByteArrayInputStream(new byte[11]), 10));
    }

    @Test
    public void photoFileRefusesIdsThatLeaveTheInbox() {
        SharePhotoInbox inbox = ShareTesting.start(new Intent(Intent.ACTION_MAIN)).get().inbox;
        // An id with a slash, or the parent-directory name, must throw rather than name a file
        // outside inboxDir.
        assertThrows(IllegalArgumentException.class, () -> inbox.photoFile("a/b"));
        assertThrows(IllegalArgumentException.class, () -> inbox.photoFile(".."));
    }

    @Test
    public void readIndexResetsACorruptIndexAndSweepsPhotosNoEntryNames() throws Exception {
        SharePhotoInbox inbox = ShareTesting.start(new Intent(Intent.ACTION_MAIN)).get().inbox;
        inbox.inboxDir.mkdirs();
        File index = new File(inbox.inboxDir, "index.json");
        // A cut-off JSON array reads as an empty index, and the broken file is deleted.
        Files.write(index.toPath(), "[{\"id\":".getBytes());
        assertEquals(0, inbox.readIndex().length());
        assertFalse(index.exists());

        // Reading the index also deletes share-inbox.json in the files directory and any photo
        // whose name matches no index id.
        File legacy = new File(inbox.context.getFilesDir(), "share-inbox.json");
        Files.write(legacy.toPath(), "[]".getBytes());
        Files.write(index.toPath(), "[{\"id\":\"kept\"}]".getBytes());
        Files.write(new File(inbox.inboxDir, "kept.jpg").toPath(), new byte[1]);
        Files.write(new File(inbox.inboxDir, "stray.jpg").toPath(), new byte[1]);
        assertEquals(1, inbox.readIndex().length());
        assertFalse(legacy.exists());
        assertTrue(new File(inbox.inboxDir, "kept.jpg").exists());
        assertFalse(new File(inbox.inboxDir, "stray.jpg").exists());
    }
}
