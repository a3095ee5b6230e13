/*
 * Static helpers: closeFinally keeps the caller's exception primary and records a close failure as
 * suppressed, while areEqual treats two nulls as equal and otherwise uses first.equals.
 */
package unnamed;

import java.io.Closeable;

public final class NullSafe {
    /** Closes the stream; a failure to close is added to cause, which the caller rethrows. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable e) {
            cause.addSuppressed(e);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
