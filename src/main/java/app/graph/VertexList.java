package app.graph;

/**
 * A list of nodes.
 */
public class VertexList extends ItemList<Vertex> {
}
