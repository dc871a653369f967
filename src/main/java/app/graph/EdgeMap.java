package app.graph;

import java.util.HashMap;

/**
 * A lookup kept in a hash table whose values can be set, such as a map from edges to values.
 */
public class EdgeMap extends HashMap<Object, Object> implements LookupMap {
    public void set(Object key, Object value) {
        put(key, value);
    }
}
