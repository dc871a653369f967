package layout;

/**
 * How many routes an edge record may hold.
 */
public class Slot {
    private final Edge edge;
    private final int count;

    public Slot(Edge edge, int count) {
        this.edge = edge;
        this.count = count;
    }

    public Edge getEdge() {
        return edge;
    }

    public int getCount() {
        return count;
    }
}
