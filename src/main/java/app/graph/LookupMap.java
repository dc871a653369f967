package app.graph;

/**
 * A lookup whose values can be set.
 */
public interface LookupMap extends DataSource {
    void set(Object key, Object value);
}
