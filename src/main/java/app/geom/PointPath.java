package app.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline through a sequence of points.
 */
public class PointPath {
    private final Point[] points;

    public PointPath(List<?> points) {
        this.points = points.toArray(new Point[0]);
    }

    /** The number of points. */
    public int length() {
        return points.length;
    }

    /** The segments between consecutive points, in order. */
    public SegmentCursor lineSegments() {
        List<LineSegment> segments = new ArrayList<>();
        for (int i = 1; i < points.length; i++) {
            segments.add(new LineSegment(points[i - 1], points[i]));
        }
        return new SegmentCursor(segments);
    }

    public Point[] toPointArray() {
        return points.clone();
    }
}
