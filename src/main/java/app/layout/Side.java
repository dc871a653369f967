package app.layout;

/**
 * A direction of travel on the drawing (y grows downward), which is also the side of a cell that a route
 * leaves it through. EAST and WEST borders are vertical lines.
 */
public enum Side implements PortSide {
    NORTH, EAST, SOUTH, WEST;

    /** True for EAST and WEST, whose borders are vertical lines. */
    public boolean isVertical() {
        return this == EAST || this == WEST;
    }

    public Side turnLeft() {
        return values()[(ordinal() + 3) % 4];
    }

    public Side turnRight() {
        return values()[(ordinal() + 1) % 4];
    }

    public Side opposite() {
        return values()[(ordinal() + 2) % 4];
    }

    public Direction toDirection() {
        return Direction.valueOf(name());
    }
}
