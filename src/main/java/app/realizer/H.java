package app.realizer;

/**
 * Profile slot: the segments.
 */
public interface H {
}
