package app.realizer;

/**
 * Where a port sits, in the terms of the PortLocator that made it.
 */
public interface PortOffset {
}
