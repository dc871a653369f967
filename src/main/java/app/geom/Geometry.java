package app.geom;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle helpers. A rectangle with a negative width or height is empty; a zero size is not.
 */
public final class Geometry {
    private Geometry() {
    }

    /** Sets dest to the smallest rectangle that holds a and b; an empty one of them is ignored. */
    public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dest) {
        if (a.getWidth() < 0 || a.getHeight() < 0) {
            dest.setRect(b);
        } else if (b.getWidth() < 0 || b.getHeight() < 0) {
            dest.setRect(a);
        } else {
            double x = Math.min(a.getX(), b.getX());
            double y = Math.min(a.getY(), b.getY());
            dest.setRect(x, y, Math.max(a.getMaxX(), b.getMaxX()) - x, Math.max(a.getMaxY(), b.getMaxY()) - y);
        }
    }
}
