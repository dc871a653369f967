package app.realizer;

/**
 * Realizer config component: how edges are routed at the node.
 */
public interface RouteConfig {
}
