package layout;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;

/**
 * Tidies the routes of a finished layout: drops every bend that repeats the point before it or lies on the
 * straight line on from it, so each edge keeps only the bends where its route turns.
 */
public class PostProcessingLayouter implements Layouter {
    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        for (Connector e : graph.edgeList()) {
            Point[] bends = graph.getBendPoints(e).toArray(new Point[0]);
            ItemList<Point> kept = new ItemList<>();
            Point previous = graph.getSourcePoint(e);
            for (int i = 0; i < bends.length; i++) {
                Point next = i + 1 < bends.length ? bends[i + 1] : graph.getTargetPoint(e);
                if (!isStraight(previous, bends[i], next)) {
                    kept.add(bends[i]);
                    previous = bends[i];
                }
            }
            graph.setBendPoints(e, kept);
        }
    }

    /** True if b lies on the segment from a to c, with the route going on in the same direction. */
    private static boolean isStraight(Point a, Point b, Point c) {
        double dx1 = b.x - a.x, dy1 = b.y - a.y, dx2 = c.x - b.x, dy2 = c.y - b.y;
        double cross = dx1 * dy2 - dy1 * dx2;
        return Math.abs(cross) <= 1e-9 * (Math.abs(dx1) + Math.abs(dy1)) * (Math.abs(dx2) + Math.abs(dy2))
                && dx1 * dx2 + dy1 * dy2 >= 0;
    }
}
