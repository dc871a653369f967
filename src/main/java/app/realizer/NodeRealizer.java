package app.realizer;

import app.graph.Vertex;
import layout.NodeBounds;
import java.awt.geom.Rectangle2D;

/**
 * The realizer of a node: it paints the node's live box in its graph and its label. It is its own painter, whose
 * overlay is the one the graph painter applied to it last.
 */
public abstract class NodeRealizer extends Globals implements Painter {
    protected final Vertex node;
    private String label;
    private Overlay overlay;

    protected NodeRealizer(RouteEdge graph, Vertex node) {
        super(graph);
        this.node = node;
    }

    public Vertex getNode() {
        return node;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The node's box; changing it moves or resizes the node. */
    public NodeBounds getBox() {
        return graph.getNodeBounds(node);
    }

    public boolean intersects(Rectangle2D r) {
        NodeBounds b = getBox();
        return r.intersects(b.x, b.y, b.width, b.height);
    }

    @Override
    public void getBounds(Rectangle2D.Double bounds) {
        NodeBounds b = getBox();
        bounds.setRect(b.x, b.y, b.width, b.height);
    }

    /** The left side of the box. */
    @Override
    public double getX() {
        return getBox().x;
    }

    /** The top side of the box. */
    @Override
    public double getY() {
        return getBox().y;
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
