package app.realizer;

/**
 * Profile slot: the anchor.
 */
public interface Tj {
}
