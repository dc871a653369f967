package app.graph;

/**
 * A value that belongs to a graph's drawing, such as a list of bend points.
 */
public interface GraphItem {
}
