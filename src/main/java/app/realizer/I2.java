package app.realizer;

/**
 * Profile slot: the bounds.
 */
public interface I2 {
}
