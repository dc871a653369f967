package app.realizer;

/**
 * Realizer config component: the drawing layer of the node.
 */
public interface LayerConfig {
}
