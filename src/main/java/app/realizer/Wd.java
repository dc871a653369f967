package app.realizer;

/**
 * Profile slot: the cost function.
 */
public interface Wd {
}
