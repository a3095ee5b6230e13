package unnamed;

public final class RangeHelpers {
    /** The ints from start up to, not including, end. */
    public static IntProgressionRange until(int start, int end) {
        return new IntProgressionRange(start, end);
    }
}
