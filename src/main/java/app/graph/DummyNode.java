package app.graph;

/**
 * A helper node that stands in for a node of the graph.
 */
public class DummyNode {
    private final Vertex vertex;

    public DummyNode(Vertex vertex) {
        this.vertex = vertex;
    }

    /** The node this one stands in for. */
    public Vertex getVertex() {
        return vertex;
    }
}
