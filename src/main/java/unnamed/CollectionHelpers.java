package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class CollectionHelpers {
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
