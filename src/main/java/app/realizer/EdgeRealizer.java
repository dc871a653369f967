package app.realizer;

import app.geom.Point;
import app.graph.Connector;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * The realizer of an edge: a polyline through the edge's source point, bends and target point in its graph.
 */
public class EdgeRealizer extends Globals {
    private final Connector edge;
    private Color lineColor = Color.BLACK;
    private float lineWidth = 1;

    public EdgeRealizer(RouteEdge graph, Connector edge) {
        super(graph);
        this.edge = edge;
    }

    public Connector getEdge() {
        return edge;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The path's box, widened by the line on each side so a straight edge has an area. */
    @Override
    public void getBounds(Rectangle2D.Double bounds) {
        bounds.setRect(path().getBounds2D());
        double d = lineWidth / 2 + 1;
        bounds.setRect(bounds.x - d, bounds.y - d, bounds.width + 2 * d, bounds.height + 2 * d);
    }

    /** The x of the source point. */
    @Override
    public double getX() {
        return graph.getSourcePoint(edge).x;
    }

    @Override
    public double getY() {
        return graph.getSourcePoint(edge).y;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(lineColor);
        g.setStroke(new BasicStroke(lineWidth));
        g.draw(path());
    }

    /** Draws a straight line from the source point to the target point, leaving out the bends. */
    @Override
    public void paintSloppy(Graphics2D g) {
        Point s = graph.getSourcePoint(edge);
        Point t = graph.getTargetPoint(edge);
        g.setColor(lineColor);
        g.setStroke(new BasicStroke(1));
        g.draw(new Line2D.Double(s.x, s.y, t.x, t.y));
    }

    private Path2D path() {
        Path2D.Double path = new Path2D.Double();
        for (Point p : graph.getPathPoints(edge)) {
            if (path.getCurrentPoint() == null) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }
}
