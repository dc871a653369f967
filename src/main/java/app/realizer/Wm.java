package app.realizer;

/**
 * Profile slot: the grid.
 */
public interface Wm {
}
