/*
 * Copies a node's Margins from the graph into a NodeInsets with the same four values; NONE has all
 * four at zero.
 */
package app.layout;

import app.graph.Node;
import app.graph.Vertex;
import layout.Graph;
import layout.Margins;

/**
 * The name some callers use for a node's {@link Margins}.
 */
public class NodeInsets extends Margins {
    public static final NodeInsets NONE = new NodeInsets(0, 0, 0, 0);

    public NodeInsets(double left, double top, double right, double bottom) {
        super(left, top, right, bottom);
    }

    public static NodeInsets of(Graph graph, Node v) {
        // The cast needs v to be a Vertex; any other Node fails here.
        Margins m = Margins.forVertex(graph, (Vertex) v);
        return new NodeInsets(m.left, m.top, m.right, m.bottom);
    }
}
