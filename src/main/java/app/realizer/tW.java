package app.realizer;

/**
 * Profile slot: the spacer.
 */
public interface tW {
}
