package app.util;

/**
 * A read-only map from nodes to values; subclasses answer get or getBool.
 */
public abstract class NodeMap extends DataAdapter {
}
