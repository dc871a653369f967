package app.realizer;

/**
 * Realizer config component: the look of the node's edges.
 */
public interface EdgeConfig {
}
