package app.realizer;

import java.awt.RenderingHints;

/**
 * The rendering hint through which GraphLayerPainter shows its overlay to the node realizers while it paints.
 */
public final class OverlayHints {
    /** Takes an OverlayHint, or null so that a missing earlier hint can be put back. */
    public static final RenderingHints.Key KEY = new RenderingHints.Key(1) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value == null || value instanceof OverlayHint;
        }
    };

    private OverlayHints() {
    }

    /** The hint value for painting the host with the overlay. */
    public static OverlayHint createHint(RouteEdge host, Overlay overlay) {
        return new OverlayHint(overlay);
    }
}
