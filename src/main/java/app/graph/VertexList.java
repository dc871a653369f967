package app.graph;

/**
 * The name some callers use for a {@link VertexChain}.
 */
public class VertexList extends VertexChain {
}
