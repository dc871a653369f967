package app.realizer;

/**
 * Port configuration aspect: the style of a port.
 */
public interface PortStyle {
}
