package app.layout;

/**
 * A direction of travel; its value is the port side bit (1 north, 2 south, 4 west, 8 east).
 */
public enum Direction {
    NORTH(1), SOUTH(2), WEST(4), EAST(8);

    private final int value;

    Direction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isHorizontal() {
        return this == EAST || this == WEST;
    }
}
