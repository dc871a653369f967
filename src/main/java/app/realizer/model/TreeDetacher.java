/*
 * Undoes NodeCollector's work: it removes the selection model's sync listener, both as graph
 * listener and as selection listener, from every RouteEdge in the model's watched set, whatever
 * graph is passed in.
 */
package app.realizer.model;

import app.realizer.RouteEdge;

/**
 * Removes the selection model's listener from each RouteEdge it was added to.
 */
class TreeDetacher implements NodeCallback {
    private final GraphTreeSelectionModel selectionModel;

    TreeDetacher(GraphTreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void onNodeDone(app.graph.Graph graph) {
        SelectionSyncListener listener = GraphTreeSelectionModel.getEventListener(selectionModel);
        for (RouteEdge routeEdge : selectionModel.watched) {
            routeEdge.removeGraphListener(listener);
            routeEdge.removeGraphSelectionListener(listener);
        }
    }
}
