package app.layout;

/**
 * The name some callers use for a {@link layout.Layouter}: one step of a layout run.
 */
public abstract class LayoutStep implements layout.Layouter {
}
