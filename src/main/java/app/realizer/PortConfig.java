package app.realizer;

/**
 * Realizer config component: the ports of the node.
 */
public interface PortConfig {
}
