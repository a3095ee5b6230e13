package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class IterableHelpers {
    /** A set of the elements in the order they come. */
    public static Set toSet(Iterable iterable) {
        LinkedHashSet set = new LinkedHashSet<>();
        for (Object element : iterable) {
            set.add(element);
        }
        return set;
    }

    public static boolean contains(Iterable iterable, Object element) {
        for (Object item : iterable) {
            if (NullSafe.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }
}
