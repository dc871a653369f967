package app.util;

import app.graph.EdgeMap;
import app.graph.LookupMap;

/**
 * Creates lookup maps.
 */
public final class LookupMaps {
    private LookupMaps() {
    }

    /** A map kept in a hash table. */
    public static LookupMap createHashed() {
        return new EdgeMap();
    }
}
