package layout;

import app.geom.Geometry;
import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A point of an edge's path met by the sweep: its source (type 0), a bend (type 1) or its target (type 2).
 */
class PathPoint extends SweepItem {
    private final Connector edge;
    private final Point point;
    private int index;
    private final byte type;
    RowInfo row;
    /** The y at which the segment from this point crosses a row limit; -Double.MAX_VALUE while there is none. */
    double crossingY = -Double.MAX_VALUE;
    int track;

    PathPoint(Connector edge, Point point, int index, byte type) {
        this.edge = edge;
        this.point = point;
        this.index = index;
        this.type = type;
        this.position = point.x;
    }

    static Point getPoint(PathPoint p) {
        return p.point;
    }

    static Connector getEdge(PathPoint p) {
        return p.edge;
    }

    static byte getType(PathPoint p) {
        return p.type;
    }

    static int getIndex(PathPoint p) {
        return p.index;
    }

    static void setIndex(PathPoint p, int index) {
        p.index = index;
    }

    /**
     * Puts the point into the row and keeps openPaths at the segments that span the sweep position. A segment
     * stands in the list as its first point along the edge; it opens at its left end and closes at its right end.
     */
    @Override
    void handle(ItemList closedPaths, ItemList openPaths, RowInfo row, PathPoint[][] pathPoints, RowInfo[] nodeRows) {
        this.row = row;
        Geometry.union(row.bounds, new Rectangle2D.Double(point.x, point.y, 0.0, 0.0), row.bounds);
        PathPoint[] points = pathPoints[edge.getIndex()];
        int slot = Arrays.asList(points).indexOf(this);
        if (slot > 0) {
            toggle(points[slot - 1], closedPaths, openPaths);
        }
        if (slot < points.length - 1) {
            toggle(this, closedPaths, openPaths);
        }
    }

    private static void toggle(PathPoint segment, ItemList closedPaths, ItemList openPaths) {
        if (openPaths.remove(segment)) {
            closedPaths.add(segment);
        } else {
            segment.crossingY = -Double.MAX_VALUE;
            openPaths.add(segment);
        }
    }
}
