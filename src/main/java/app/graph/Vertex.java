package app.graph;

/**
 * A node of a {@link Graph}. Its index is dense: 0 to nodeCount - 1.
 */
public class Vertex implements Node {
    Graph graph;
    int index;
    Connector firstIn;
    Connector firstOut;
    int groupId;
    Graph innerGraph;

    protected Vertex(Graph graph) {
        this.graph = graph;
    }

    /** The graph that holds this node, or null once the node has left it. */
    public Graph getGraph() {
        return graph;
    }

    public int getIndex() {
        return index;
    }

    public Connector firstInEdge() {
        return firstIn;
    }

    public Connector firstOutEdge() {
        return firstOut;
    }

    /** The edges at this node: outgoing ones first, then incoming ones. */
    public ConnectorCursor edges() {
        ItemList<Connector> list = new ItemList<>();
        for (Connector e = firstOut; e != null; e = e.nextOut) {
            list.add(e);
        }
        for (Connector e = firstIn; e != null; e = e.nextIn) {
            if (e.source != this) {
                list.add(e);
            }
        }
        return new ConnectorCursor(list);
    }

    /**
     * Where this node stands in its parent's list of children when the graph is a tree of parent-to-child edges:
     * the edge that links it to the parent (its first incoming edge), or null for a root.
     */
    public Connector getConnector() {
        return firstIn;
    }

    /** The graph nested in this group node, or null if it is no group node. */
    public Graph getInnerGraph() {
        return innerGraph;
    }

    /** Makes this a group node that holds the given graph. */
    public void setInnerGraph(Graph graph) {
        if (innerGraph != null) {
            innerGraph.owner = null;
        }
        innerGraph = graph;
        if (graph != null) {
            graph.owner = this;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "n" + index;
    }
}
