package app.realizer;

/**
 * The view graph: a graph with geometry that can also be painted, selected and shown in a tree.
 */
public class RouteEdge extends layout.Graph {
}
