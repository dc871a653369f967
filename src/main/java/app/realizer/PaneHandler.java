package app.realizer;

/**
 * Handles the panes of a {@link PaneHost}.
 */
public interface PaneHandler {
}
