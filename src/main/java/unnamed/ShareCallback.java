/*
 * Accepts only peek and remove and answers anything else at once; the queue work then runs on
 * SharePhotoInbox.EXECUTOR, and its outcome is posted back through the inbox's handler.
 */
package unnamed;

/**
 * The Dart side's calls on "pennow/share": "peek" gives the oldest entry, or null on an empty
 * queue, and "remove" takes the entry with the given id off the queue.
 */
public final class ShareCallback implements MethodChannel.MethodCallHandler {
    private final SharePhotoInbox inbox;

    public ShareCallback(SharePhotoInbox inbox) {
        this.inbox = inbox;
    }

    @Override
    public void onMethodCall(String method, Object arguments, MethodChannel.Result result) {
        boolean peek = method.equals("peek");
        if (!peek && !method.equals("remove")) {
            result.notImplemented();
            return;
        }
        // On the executor, so a call never overlaps a share being written.
        SharePhotoInbox.EXECUTOR.execute(() -> {
            try {
                if (!peek) {
                    // remove answers success with null; a non-String id fails the cast and is
                    // answered as a share error.
                    this.inbox.removeEntry((String) arguments);
                }
                EntryMap entry = peek ? this.inbox.peekEntry() : null;
                this.inbox.handler.post(() -> {
                    if (peek) {
                        // Cleared only after a peek, on the same handler where ShareRunnable tests
                        // and sets it, so the next queued share notifies the Dart side again.
                        this.inbox.pending = false;
                    }
                    result.success(entry);
                });
            } catch (Exception e) {
                this.inbox.handler.post(() -> result.error("share", e.toString(), null));
            }
        });
    }
}
