package app.layout;

/**
 * The side of a node's box; a {@link Side} under the names of a box's sides.
 */
public interface PortSide {
    PortSide LEFT = Side.WEST;
    PortSide TOP = Side.NORTH;
    PortSide RIGHT = Side.EAST;
}
