package app.realizer;

/**
 * Realizer config component: the routing options of the node.
 */
public interface RoutingConfig {
}
