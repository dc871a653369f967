package layout.tree;

import app.graph.Vertex;
import app.realizer.model.Hierarchy;

/**
 * The nesting of group nodes as the router sees it; it asks the graph's Hierarchy.
 */
public class PathTree {
    private final Hierarchy hierarchy;

    public PathTree(Hierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    /** True if the node is a group node. */
    public boolean containsVertex(Vertex v) {
        return hierarchy.isGroupNode(v);
    }

    /** The group node that encloses the node, or null at the top. */
    public Vertex successor(Vertex v) {
        return hierarchy.getParent(v);
    }
}
