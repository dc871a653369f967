package app.realizer.model;

import app.graph.Vertex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers how nodes nest: the parent of a node and whether a node is a group.
 * A node's parent is the group set for it in this graph, else the owner of the graph that holds it.
 */
public class Hierarchy {
    private final Map<Vertex, Vertex> parents = new HashMap<>();
    private final Set<Vertex> groups = new HashSet<>();

    /** The group node that holds the node, or null at the top. */
    public Vertex getParent(Vertex v) {
        Vertex parent = parents.get(v);
        if (parent == null && v.getGraph() != null) {
            parent = v.getGraph().getOwner();
        }
        return parent;
    }

    /** Puts the node into the group node of the same graph; null puts it at the top. */
    public void setParent(Vertex v, Vertex group) {
        if (group == null) {
            parents.remove(v);
        } else {
            groups.add(group);
            parents.put(v, group);
        }
    }

    public boolean isGroupNode(Vertex v) {
        return groups.contains(v) || v.getInnerGraph() != null;
    }
}
