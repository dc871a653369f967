package app.realizer;

/**
 * Realizer config component: the bends of the node's edges.
 */
public interface BendConfig {
}
