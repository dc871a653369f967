package app.realizer;

import java.util.Iterator;

/**
 * Gives the items of a view graph that a painting pass paints.
 */
public interface ItemCollection {
    int NODES = 1;
    int EDGES = 2;

    /** The nodes (Vertex) and edges (Connector) of the host, of the kinds the bit mask of NODES and EDGES asks for. */
    Iterator items(RouteEdge host, int types);
}
