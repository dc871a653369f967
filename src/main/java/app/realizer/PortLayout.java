package app.realizer;

/**
 * Port configuration aspect: how a port takes part in layout.
 */
public interface PortLayout {
}
