/*
 * An immutable x/y pair with distance, value equality and a string form. equals compares
 * coordinates with ==, and hashCode agrees with it.
 */
package app.geom;

/**
 * An immutable point in the plane.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Math.hypot gives the Euclidean distance without overflow in the squared terms.
     */
    public double distanceTo(Point other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    public double distance(Point other) {
        return distanceTo(other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        // + 0.0 turns -0.0, which equals 0.0, into 0.0
        return Double.hashCode(x + 0.0) * 31 + Double.hashCode(y + 0.0);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
