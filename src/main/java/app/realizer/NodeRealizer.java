package app.realizer;

import java.awt.geom.Rectangle2D;

/**
 * A realizer that the graph painter tests against the clip as a whole: a node's (RealizedNode) or an edge's
 * (EdgeRealizer). It is its own painter, whose overlay is the one the graph painter applied to it last.
 */
public abstract class NodeRealizer extends Globals implements Painter {
    private String label;
    private Overlay overlay;

    protected NodeRealizer(RouteEdge graph) {
        super(graph);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean intersects(Rectangle2D r) {
        Rectangle2D.Double b = new Rectangle2D.Double();
        getBounds(b);
        return r.intersects(b);
    }

    public void applyOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    public Painter getPainter() {
        return this;
    }
}
