package app.realizer;

/**
 * Profile slot: the node layout.
 */
public interface Qn {
}
