package app.realizer.model;

/**
 * Realizer config component: the bounds of the node.
 */
public interface Bounds {
}
