package app.realizer;

/**
 * Profile slot: the obstacles.
 */
public interface Wz {
}
