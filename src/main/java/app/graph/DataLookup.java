package app.graph;

/**
 * Answers a value for a key, such as a node or an edge.
 */
public interface DataLookup {
    Object get(Object key);

    default boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}
