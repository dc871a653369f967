package app.realizer;

/**
 * Port configuration aspect: the look of a port.
 */
public interface PortAppearance {
}
