package app.realizer;

/**
 * Profile slot: the bend handler.
 */
public interface s {
}
