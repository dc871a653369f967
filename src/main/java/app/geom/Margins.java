package app.geom;

/**
 * The name some callers use for {@link layout.Margins}: the room kept free around a node, per side.
 */
public class Margins extends layout.Margins {
    public Margins(double left, double top, double right, double bottom) {
        super(left, top, right, bottom);
    }
}
