package app.realizer;

import app.geom.Point;

/**
 * A port offset given by two points, as made by a PortLocator; x and y are those of the first.
 */
public class EdgePortOffset implements PortOffset {
    final double x;
    final double y;

    public EdgePortOffset(PortLocator locator, Point source, Point target) {
        this.x = source.getX();
        this.y = source.getY();
    }
}
