package app.realizer;

/**
 * Port configuration aspect: the size and outline of a port.
 */
public interface PortGeometry {
}
