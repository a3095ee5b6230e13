package unnamed;

public final class IterableHelpers {
    public static boolean contains(Iterable iterable, Object element) {
        for (Object item : iterable) {
            if (NullSafe.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }
}
