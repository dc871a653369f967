/*
 * Represents an estimated route as a straight line between two points, tied to a RouteEdge through
 * Globals. It reports the line's box and start point and draws it in grey: dashed in paint, solid
 * in paintSloppy.
 */
package app.realizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * An estimated route: the straight segment between two points, drawn dashed.
 */
class RouteEstimate extends Globals {
    private final Line2D.Double line;

    RouteEstimate(RouteEdge graph, double x1, double y1, double x2, double y2) {
        super(graph);
        line = new Line2D.Double(x1, y1, x2, y2);
    }

    /**
     * Fills the caller's rectangle; a line from (10,20) to (0,5) gives x 0, y 5, width 10, height
     * 15.
     */
    public void getBounds(Rectangle2D.Double bounds) {
        bounds.setRect(line.getBounds2D());
    }

    public double getX() {
        return line.x1;
    }

    public double getY() {
        return line.y1;
    }

    public void paint(Graphics2D g) {
        g.setColor(Color.GRAY);
        // Dashes of 4 drawn, 4 skipped.
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0));
        g.draw(line);
    }

    public void paintSloppy(Graphics2D g) {
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(1));
        g.draw(line);
    }
}
