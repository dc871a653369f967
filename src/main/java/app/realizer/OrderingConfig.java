package app.realizer;

/**
 * Realizer config component: the order of the node among its neighbours.
 */
public interface OrderingConfig {
}
