package unnamed;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * An empty set that refuses changes: the URIs of a text-only share.
 */
public final class EmptyValueSet extends AbstractSet<Object> {
    public static final EmptyValueSet INSTANCE = new EmptyValueSet();

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
