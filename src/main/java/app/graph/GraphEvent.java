package app.graph;

/**
 * A change of a {@link Graph}. Types: 0 node added, 6 node put back, 2 node about to be removed, 3 node removed,
 * 1 edge added, 4 edge about to be removed, 5 edge removed, 14 a node's label changed,
 * 11 nodes (a VertexChain) moved from this graph into another one, 12 and 13 open and close a batch of changes.
 */
public class GraphEvent {
    private final Graph graph;
    private final byte type;
    private final Object subject;

    public GraphEvent(Graph graph, byte type, Object subject) {
        this.graph = graph;
        this.type = type;
        this.subject = subject;
    }

    public Graph getGraph() {
        return graph;
    }

    public byte getType() {
        return type;
    }

    public Object getSubject() {
        return subject;
    }
}
