package app.realizer;

/**
 * Profile slot: the node router.
 */
public interface ex {
}
