package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator<Integer> {
    public boolean hasNext;
    private int next;
    private final int end;

    public IntRangeIterator(int start, int end) {
        this.next = start;
        this.end = end;
        this.hasNext = start < end;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public Integer next() {
        return nextInt();
    }

    public int nextInt() {
        if (!this.hasNext) {
            throw new NoSuchElementException();
        }
        int value = this.next++;
        this.hasNext = this.next < this.end;
        return value;
    }
}
