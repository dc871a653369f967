package app.realizer;

/**
 * Something that paints with an overlay: a graph painter, or a node realizer with the overlay applied to it.
 */
public interface Painter {
    Overlay getOverlay();
}
