package app.util;

import app.graph.LookupMap;

import java.util.HashMap;

/**
 * Creates lookup maps.
 */
public final class LookupMaps {
    private LookupMaps() {
    }

    /** A map kept in a hash table. */
    public static LookupMap createHashed() {
        HashMap<Object, Object> map = new HashMap<>();
        return new LookupMap() {
            public Object get(Object key) {
                return map.get(key);
            }

            public void set(Object key, Object value) {
                map.put(key, value);
            }
        };
    }
}
