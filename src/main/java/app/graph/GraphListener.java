/*
 * Callback interface with one method, which takes a GraphEvent describing a change to a graph.
 */
package app.graph;

public interface GraphListener {
    void onGraphEvent(GraphEvent event);
}
