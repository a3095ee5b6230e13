package unnamed;

import java.util.Arrays;
import java.util.List;

public final class CollectionHelpers {
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
