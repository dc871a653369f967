package app.geom;

/**
 * A direction with a length in the plane.
 */
public class Vector2D {
    private double dx;
    private double dy;

    /** The vector from the first point to the second. */
    public Vector2D(Point from, Point to) {
        this.dx = to.x - from.x;
        this.dy = to.y - from.y;
    }

    /** Scales this vector to length 1; a zero vector stays as it is. */
    public void normalize() {
        double length = Math.hypot(dx, dy);
        if (length > 0) {
            dx /= length;
            dy /= length;
        }
    }

    public void scale(double factor) {
        dx *= factor;
        dy *= factor;
    }

    /** The point moved by the vector. */
    public static Point add(Point p, Vector2D v) {
        return new Point(p.x + v.dx, p.y + v.dy);
    }
}
