package app.realizer;

/**
 * Profile slot: the edge router.
 */
public interface IL {
}
