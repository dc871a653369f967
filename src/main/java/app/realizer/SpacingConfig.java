package app.realizer;

/**
 * Realizer config component: the space kept around the node.
 */
public interface SpacingConfig {
}
