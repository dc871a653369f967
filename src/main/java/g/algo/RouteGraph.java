package g.algo;

import app.graph.Graph;
import app.graph.Vertex;
import app.realizer.model.Hierarchy;

/**
 * The nesting of graphs that a graph belongs to: group nodes hold graphs of their own.
 */
public class RouteGraph {
    private final Graph graph;

    public RouteGraph(Graph graph) {
        this.graph = graph;
    }

    /** The top graph of the nesting: the one that holds the outermost ancestor of the graph's owner node. */
    public Graph getRoot() {
        Vertex top = graph.getOwner();
        if (top == null) {
            return graph;
        }
        Hierarchy hierarchy = new Hierarchy();
        for (Vertex parent = hierarchy.getParent(top); parent != null; parent = hierarchy.getParent(parent)) {
            top = parent;
        }
        return top.getGraph();
    }
}
