package app.realizer;

/**
 * The layout of the panes of a {@link PaneHost}.
 */
public interface PaneLayout {
}
