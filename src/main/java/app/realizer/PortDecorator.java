package app.realizer;

/**
 * Port configuration aspect: what is drawn on top of a port.
 */
public interface PortDecorator {
}
