package app.layout;

import app.geom.Point;
import app.graph.ItemList;

/**
 * The geometry of one edge: its port offsets, relative to the centres of its end nodes, and its bends.
 */
public class EdgeLayout {
    private Point sourceOffset = new Point(0, 0);
    private Point targetOffset = new Point(0, 0);
    private final ItemList<Point> bends = new ItemList<>();

    public Point getSourceOffset() {
        return sourceOffset;
    }

    public void setSourceOffset(Point offset) {
        this.sourceOffset = offset;
    }

    public Point getTargetOffset() {
        return targetOffset;
    }

    public void setTargetOffset(Point offset) {
        this.targetOffset = offset;
    }

    /** The number of bends. */
    public int pointCount() {
        return bends.size();
    }

    public void setPoints(Iterable<?> points) {
        bends.clear();
        for (Object p : points) {
            bends.add((Point) p);
        }
    }

    public ItemList<Point> getPoints() {
        return new ItemList<>(bends);
    }
}
