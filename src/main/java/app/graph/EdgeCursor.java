package app.graph;

import java.util.List;

/**
 * A cursor over edges whose next() returns the current edge without moving; advance() moves on.
 */
public class EdgeCursor {
    private final List<? extends Connector> edges;
    private int position;

    public EdgeCursor(List<? extends Connector> edges) {
        this.edges = edges;
    }

    public boolean hasNext() {
        return position < edges.size();
    }

    public Connector next() {
        return edges.get(position);
    }

    public void advance() {
        position++;
    }
}
