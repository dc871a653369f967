package app.realizer;

import app.graph.Vertex;
import layout.NodeBounds;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A node realizer whose look comes from the components of its configuration: the NodeShapeConfig gives its
 * outline and the NodeLabelConfig paints its label; without them it is a rectangle with the label in its centre.
 * The fill runs from the fill colour at the top to the second fill colour at the bottom, when one is set.
 */
public class RealizedNode extends NodeRealizer {
    private final Vertex node;
    RealizerConfig configuration;
    private Color fillColor = new Color(255, 204, 102);
    private Color fillColor2;
    private Shape shape;
    private final Rectangle2D.Double shapeBox = new Rectangle2D.Double();

    public RealizedNode(RouteEdge graph, Vertex node) {
        super(graph);
        this.node = node;
    }

    /** The graph's listeners hear of a new label as event 14, so a tree that shows the node follows its text. */
    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        graph.fireGraphEvent((byte) 14, node);
    }

    /** The node's box; changing it moves or resizes the node. */
    private NodeBounds getBox() {
        return graph.getNodeBounds(node);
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

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillColor2(Color fillColor2) {
        this.fillColor2 = fillColor2;
    }

    /** The outline, made by the shape component for the current box and kept until the box changes. */
    public Shape getShape() {
        NodeBounds b = getBox();
        if (shape == null || shapeBox.x != b.x || shapeBox.y != b.y || shapeBox.width != b.width
                || shapeBox.height != b.height) {
            shapeBox.setRect(b.x, b.y, b.width, b.height);
            NodeShapeConfig sc = configuration == null ? null : configuration.nodeShapeConfig;
            shape = sc == null ? (Shape) shapeBox.clone() : sc.createShape((Rectangle2D) shapeBox.clone());
        }
        return shape;
    }

    /** Forgets the outline, so the next use makes it anew from the configuration. */
    public void clearCachedState() {
        shape = null;
    }

    /** Makes the outline from the current configuration. */
    public void update() {
        getShape();
    }

    @Override
    public void paint(Graphics2D g) {
        Shape s = getShape();
        Rectangle2D box = s.getBounds2D();
        if (fillColor2 != null) {
            GradientColor gradient = GradientColor.create(fillColor, fillColor2);
            g.setPaint(new GradientPaint((float) box.getX(), (float) box.getY(), gradient.interpolate(0),
                    (float) box.getX(), (float) box.getMaxY(), gradient.interpolate(1)));
        } else {
            g.setColor(fillColor);
        }
        g.fill(s);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.draw(s);
        String label = getLabel();
        NodeLabelConfig lc = configuration == null ? null : configuration.nodeLabelConfig;
        if (label != null && lc != null) {
            lc.paintLabel(g, box, label);
        } else if (label != null) {
            g.setColor(Color.BLACK);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(label, (float) (box.getCenterX() - fm.stringWidth(label) / 2.0),
                    (float) (box.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
        }
        Overlay overlay = GraphLayerPainter.findOverlay(this, g);
        if (overlay != null) {
            overlay.paint(g, s);
        }
    }

    /** Fills the outline in one colour, without line, label or overlay. */
    @Override
    public void paintSloppy(Graphics2D g) {
        g.setColor(fillColor);
        g.fill(getShape());
    }
}
