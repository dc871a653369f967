package app.graph;

import java.util.List;

/**
 * A cursor over a fixed sequence of edges. {@code edge()} and {@code current()} return the edge at the cursor;
 * {@code next()} and {@code advance()} move it on.
 */
public class ConnectorCursor implements Cursor {
    private final Object[] items;
    private int pos;

    public ConnectorCursor(List<? extends Connector> edges) {
        this.items = edges.toArray();
    }

    public boolean isValid() {
        return pos < items.length;
    }

    public boolean valid() {
        return isValid();
    }

    public boolean ok() {
        return isValid();
    }

    public Connector edge() {
        return isValid() ? (Connector) items[pos] : null;
    }

    public Connector current() {
        return edge();
    }

    public void next() {
        pos++;
    }

    public void advance() {
        pos++;
    }
}
