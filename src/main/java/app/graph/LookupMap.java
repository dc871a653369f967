package app.graph;

/**
 * A lookup whose values can be set.
 */
public interface LookupMap extends DataLookup, DataSource {
    void set(Object key, Object value);

    default boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}
