package app.layout;

/**
 * Where a route moves into a cell, and the detail of the move before it, which owns this one.
 */
public class EdgeDetail {
    private final Object place;
    private final EdgeDetail owner;

    public EdgeDetail(Object place, EdgeDetail owner) {
        this.place = place;
        this.owner = owner;
    }

    public EdgeDetail getOwner() {
        return owner;
    }
}
