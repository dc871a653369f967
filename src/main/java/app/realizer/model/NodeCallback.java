/*
 * Invoked with each graph a node walk finishes, as in GraphTreeSelectionModel.traverseNodes.
 */
package app.realizer.model;

interface NodeCallback {

    void onNodeDone(app.graph.Graph graph);
}
