/*
 * Holds an integer rectangle made through create, reports whether it has positive width and
 * height, and tests overlap with a rectangle given in doubles.
 */
package app.layout;

/**
 * A rectangle that blocks routes through it; a blocker without area blocks nothing.
 */
public class Blocker {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Blocker(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Blocker create(int x, int y, int width, int height) {
        return new Blocker(x, y, width, height);
    }

    public boolean isBlocking() {
        return width > 0 && height > 0;
    }

    public boolean intersects(double rx, double ry, double rw, double rh) {
        // Bounds are compared inclusively, so rectangles that only touch, such as rx equal to x +
        // width, count as intersecting.
        return rx <= x + width && x <= rx + rw && ry <= y + height && y <= ry + rh;
    }
}
