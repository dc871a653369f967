package app.geom;

/**
 * The name some callers use for {@link Rect}.
 */
public class Box extends Rect {
    public Box(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
