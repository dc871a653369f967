package app.graph;

/**
 * Answers a flag for a key.
 */
public interface DataSource {
    boolean getBool(Object key);
}
