package app.graph;

/**
 * An edge of a {@link Graph}, directed from its source to its target. Its index is dense: 0 to edgeCount - 1.
 */
public class Connector {
    Graph graph;
    int index;
    final int id;
    final Vertex source;
    final Vertex target;
    Connector nextIn;
    Connector prevIn;
    Connector nextOut;
    Connector prevOut;

    protected Connector(Graph graph, Vertex source, Vertex target, int id) {
        this.graph = graph;
        this.source = source;
        this.target = target;
        this.id = id;
    }

    /** The graph that holds this edge, or null once it has left it. */
    public Graph getGraph() {
        return graph;
    }

    public int getIndex() {
        return index;
    }

    /** A number that stays the same for the life of the edge. */
    public int getId() {
        return id;
    }

    public Vertex getSource() {
        return source;
    }

    public Vertex getTarget() {
        return target;
    }

    public Vertex source() {
        return source;
    }

    public Vertex target() {
        return target;
    }

    /** The node that owns this edge: its source. */
    public Vertex getOwner() {
        return source;
    }

    public Vertex opposite(Vertex v) {
        return v == source ? target : source;
    }

    public Connector nextInEdge() {
        return nextIn;
    }

    public Connector nextOutEdge() {
        return nextOut;
    }

    @Override
    public String toString() {
        return "e" + index + "(" + source + "->" + target + ")";
    }
}
