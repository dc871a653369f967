package g.algo;

import app.graph.Connector;
import app.graph.Vertex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Typed copies of the node and edge sets that a search works on.
 */
public class SetUtils {
    @SuppressWarnings("unchecked")
    public static Set<Vertex> copyVertices(Collection nodes) {
        return new LinkedHashSet<Vertex>(nodes);
    }

    @SuppressWarnings("unchecked")
    public static Set<Connector> copyConnectors(Collection connectors) {
        return new LinkedHashSet<Connector>(connectors);
    }
}
