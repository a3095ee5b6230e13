/*
 * A LinkedHashMap, so names keep insertion order; build returns this same map, not a copy.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * One queued share as the channel hands it to the Dart side: name to value.
 */
public final class EntryMap extends LinkedHashMap<String, Object> {
    public EntryMap build() {
        return this;
    }
}
