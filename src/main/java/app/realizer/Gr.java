package app.realizer;

/**
 * Profile slot: the port layout.
 */
public interface Gr {
}
