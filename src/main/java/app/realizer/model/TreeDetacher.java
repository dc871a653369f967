package app.realizer.model;

import app.realizer.RouteEdge;

/**
 * Removes the selection model's listener from each RouteEdge it visits.
 */
class TreeDetacher implements NodeCallback {
    private final GraphTreeSelectionModel selectionModel;

    TreeDetacher(GraphTreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void onNodeDone(app.graph.Graph graph) {
        if (graph instanceof RouteEdge) {
            SelectionSyncListener listener = GraphTreeSelectionModel.getEventListener(selectionModel);
            ((RouteEdge) graph).removeGraphListener(listener);
            ((RouteEdge) graph).removeGraphSelectionListener(listener);
        }
    }
}
