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
 * The realizer of an edge: a black polyline through the edge's source point, bends and target point in its graph.
 */
public class EdgeRealizer extends NodeRealizer {
    private final Connector edge;

    public EdgeRealizer(RouteEdge graph, Connector edge) {
        super(graph);
        this.edge = edge;
    }

    /** The path's box, widened by a pixel on each side so a straight edge has an area. */
    @Override
    public void getBounds(Rectangle2D.Double bounds) {
        Rectangle2D b = path().getBounds2D();
        bounds.setRect(b.getX() - 1, b.getY() - 1, b.getWidth() + 2, b.getHeight() + 2);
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
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.draw(path());
    }

    /** Draws a straight line from the source point to the target point, leaving out the bends. */
    @Override
    public void paintSloppy(Graphics2D g) {
        Point s = graph.getSourcePoint(edge);
        Point t = graph.getTargetPoint(edge);
        g.setColor(Color.BLACK);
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
