package app.realizer;

/**
 * The path calculator that every profile starts with.
 */
public class DefaultPathCalculator implements gs {
}
