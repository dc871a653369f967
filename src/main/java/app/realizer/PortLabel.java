package app.realizer;

/**
 * Port configuration aspect: the label of a port.
 */
public interface PortLabel {
}
