package unnamed;

import java.util.Iterator;

public final class IntProgressionRange implements Iterable<Integer> {
    private final int start;
    private final int end;

    public IntProgressionRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntRangeIterator(this.start, this.end);
    }
}
