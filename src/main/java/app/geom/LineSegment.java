/*
 * Holds a segment as its two end points and answers its length, its direction, whether a point
 * lies on it and where it meets another segment. getIntersection, which the sweep in
 * IntersectionCalculator calls, gives the same result as intersection.
 */
package app.geom;

/**
 * A straight segment between two points.
 */
public class LineSegment implements Segment {
    private static final double EPS = 1e-9;
    private final Point start;
    private final Point end;

    public LineSegment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    public Point getFirstEndPoint() {
        return start;
    }

    public Point getSecondEndPoint() {
        return end;
    }

    public double getDeltaX() {
        return end.x - start.x;
    }

    public double getDeltaY() {
        return end.y - start.y;
    }

    public Vector2D toVector() {
        return new Vector2D(start, end);
    }

    public double length() {
        return start.distanceTo(end);
    }

    /** True if the point lies on the segment (its ends included). */
    public boolean contains(Point p) {
        // The cross product equals the segment length times p's distance from the line through the
        // ends. The next test therefore allows about EPS of distance, and the tolerance grows with
        // the length only for segments longer than 1. Example: (0,0)-(10,0) with p (5,0) gives
        // cross 0 and lies in range, so it is true.
        double cross = getDeltaX() * (p.y - start.y) - getDeltaY() * (p.x - start.x);
        if (Math.abs(cross) > EPS * Math.max(1, length())) {
            return false;
        }
        return p.x >= Math.min(start.x, end.x) - EPS && p.x <= Math.max(start.x, end.x) + EPS
                && p.y >= Math.min(start.y, end.y) - EPS && p.y <= Math.max(start.y, end.y) + EPS;
    }

    /**
     * The point where the two segments meet (their ends included), or null when they do not meet or are
     * parallel, which includes a segment against itself.
     */
    public static Point intersection(LineSegment a, LineSegment b) {
        // d is the cross product of the two directions. When it is near zero the segments are
        // parallel, and collinear overlapping segments also yield null.
        double d = a.getDeltaX() * b.getDeltaY() - a.getDeltaY() * b.getDeltaX();
        if (Math.abs(d) < EPS) {
            return null;
        }
        double ex = b.start.x - a.start.x;
        double ey = b.start.y - a.start.y;
        // t and u are the fractions along a and b where the lines cross, and each must lie in [0,
        // 1] give or take EPS. Example: a (0,0)-(2,0) and b (1,-1)-(1,1) give d 4, t 0.5 and u
        // 0.5, so the point is (1,0).
        double t = (ex * b.getDeltaY() - ey * b.getDeltaX()) / d;
        double u = (ex * a.getDeltaY() - ey * a.getDeltaX()) / d;
        if (t < -EPS || t > 1 + EPS || u < -EPS || u > 1 + EPS) {
            return null;
        }
        // At an end of a, a's own Point object is returned, so a shared end compares equal
        // exactly.
        if (Math.abs(t) < EPS) {
            return a.start;
        }
        if (Math.abs(t - 1) < EPS) {
            return a.end;
        }
        return new Point(a.start.x + t * a.getDeltaX(), a.start.y + t * a.getDeltaY());
    }

    public static Point getIntersection(LineSegment a, LineSegment b) {
        return intersection(a, b);
    }
}
