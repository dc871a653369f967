package app.layout.model;

import app.graph.Vertex;
import app.realizer.model.Hierarchy;

/**
 * The nodes a route may not cross. Group nodes are excluded: crossing their border is priced
 * by the group terms.
 */
public class NodeGraph {
    private final Hierarchy hierarchy;

    public NodeGraph(Hierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public boolean isExcluded(Vertex v) {
        return hierarchy.isGroupNode(v);
    }
}
