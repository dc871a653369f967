package app.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * A chain of nodes in a fixed order, such as the nodes moved into another graph at once.
 */
public class VertexChain extends ItemList<Vertex> {
    public VertexChain() {
    }

    public VertexChain(Vertex v) {
        add(v);
    }

    public VertexChain(Collection<? extends Vertex> nodes) {
        super(nodes);
    }

    /** Takes the nodes that the iterator yields, in order. */
    public VertexChain(Iterator<?> nodes) {
        while (nodes.hasNext()) {
            add((Vertex) nodes.next());
        }
    }

    public NodeCursor cursor() {
        return new NodeCursor(this);
    }
}
