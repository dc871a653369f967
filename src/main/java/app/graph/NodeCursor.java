package app.graph;

import java.util.List;

/**
 * A cursor over a fixed sequence of nodes. {@code current()}, {@code node()} and {@code next()} return the node at
 * the cursor without moving it; {@code advance()} and {@code moveNext()} move it on.
 */
public class NodeCursor {
    private final Object[] items;
    private int pos;

    public NodeCursor(List<? extends Vertex> nodes) {
        this.items = nodes.toArray();
    }

    public boolean isValid() {
        return pos < items.length;
    }

    public boolean ok() {
        return isValid();
    }

    public boolean hasNext() {
        return isValid();
    }

    public Vertex current() {
        return isValid() ? (Vertex) items[pos] : null;
    }

    public Vertex node() {
        return current();
    }

    public Vertex next() {
        return current();
    }

    public void advance() {
        pos++;
    }

    public void moveNext() {
        pos++;
    }
}
