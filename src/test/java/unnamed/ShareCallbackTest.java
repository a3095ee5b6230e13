/*
 * Queues two photo shares through one activity, then plays the Dart side's peek and remove calls
 * to check oldest-first order, photo file removal, how many notices are sent and the answer to an
 * unknown method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ShareTesting.call;
import static unnamed.ShareTesting.drain;
import static unnamed.ShareTesting.jpeg;
import static unnamed.ShareTesting.serve;
import static unnamed.ShareTesting.share;
import static unnamed.ShareTesting.start;

import com.pennow.pennow.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {
    @Test
    public void peekAndRemoveTakeSharesOldestFirst() throws Exception {
        ActivityController<MainActivity> controller = start(share("older", serve(jpeg(40, 30, 1))));
        controller.newIntent(share("newer", serve(jpeg(40, 30, 1))));
        drain();
        MainActivity activity = controller.get();
        List<String> notices = activity.engine.executor.messenger.invoked;
        // Both shares arrive before any peek, so a single shareReceived is recorded.
        assertEquals(Arrays.asList("shareReceived"), notices);

        EntryMap older = (EntryMap) call(activity, "peek", null);
        assertEquals("older", older.get("text"));
        // queueCount is 2 because peek leaves the peeked entry queued.
        assertEquals(2, older.get("queueCount"));
        assertTrue(activity.inbox.photoFile((String) older.get("id")).exists());
        assertEquals(null, call(activity, "remove", older.get("id")));
        assertEquals("newer", ((EntryMap) call(activity, "peek", null)).get("text"));
        // remove deleted the removed entry's photo file too.
        assertFalse(activity.inbox.photoFile((String) older.get("id")).exists());

        // The peek above cleared pending, so this third share sends the second notice.
        controller.newIntent(share("after a peek"));
        drain();
        assertEquals(2, notices.size());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // clear is neither peek nor remove, so the answer is notImplemented.
        assertEquals("notImplemented", call(start(share("text")).get(), "clear", null));
    }
}
