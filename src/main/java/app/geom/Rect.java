package app.geom;

/**
 * An axis-parallel rectangle given by its upper left corner and its size.
 */
public class Rect {
    public double x;
    public double y;
    public double width;
    public double height;

    public Rect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMaxX() {
        return x + width;
    }

    public double getMaxY() {
        return y + height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public Point getLocation() {
        return new Point(x, y);
    }

    public boolean contains(Rect r) {
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /** True if the interiors of the two rectangles share a point. */
    public boolean intersects(Rect r) {
        return intersects(this, r);
    }

    public static boolean intersects(Rect a, Rect b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    /** True if the two rectangles share a point, borders included. */
    public boolean overlaps(Rect r) {
        return x <= r.x + r.width && r.x <= x + width && y <= r.y + r.height && r.y <= y + height;
    }

    /** The distance between the two rectangles, 0 where they touch or overlap. */
    public double distance(Rect r) {
        double dx = Math.max(0, Math.max(r.x - (x + width), x - (r.x + r.width)));
        double dy = Math.max(0, Math.max(r.y - (y + height), y - (r.y + r.height)));
        return Math.hypot(dx, dy);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + width + " x " + height + "]";
    }
}
