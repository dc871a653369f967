package app.graph;

/**
 * What the router's node hooks take: a node of a graph.
 */
public interface Node {
}
