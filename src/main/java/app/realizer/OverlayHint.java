package app.realizer;

/**
 * The value of {@link OverlayHints#KEY}: the overlay a graph is being painted with.
 */
public final class OverlayHint {
    private final Overlay overlay;

    OverlayHint(Overlay overlay) {
        this.overlay = overlay;
    }

    /** The object a node's painter must report as its overlay for the overlay to reach the node. */
    public Object getOverlayKey() {
        return overlay;
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
