package app.layout;

/**
 * Where an edge end may meet its node: a set of sides (bits 1 north, 2 south, 4 west, 8 east) and whether the
 * end stays at its present point.
 */
public class PortInfo {
    /** Every side, at any point. */
    public static final int ANY = 15;

    private final int sides;
    private final boolean fixed;
    private final boolean source;

    public PortInfo(int sides, boolean fixed, boolean source) {
        this.sides = sides;
        this.fixed = fixed;
        this.source = source;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isSource() {
        return source;
    }

    public boolean hasSide(int side) {
        return (sides & side) != 0;
    }

    public int getSide() {
        return sides;
    }

    /** The direction of a single-side port. */
    public Direction getDirection() {
        for (Direction d : Direction.values()) {
            if (d.getValue() == sides) {
                return d;
            }
        }
        return null;
    }
}
