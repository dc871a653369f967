package app.realizer;

/**
 * Port configuration aspect: where a port sits on its node.
 */
public interface PortPlacement {
}
