package app.geom;

/**
 * The name some callers use for {@link Rect}.
 */
public class Rectangle extends Rect {
    public Rectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
