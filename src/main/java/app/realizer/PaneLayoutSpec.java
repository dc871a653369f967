package app.realizer;

/**
 * Describes how a {@link PaneHost} lays out its panes.
 */
public interface PaneLayoutSpec {
}
