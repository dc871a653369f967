/*
 * Attaches the selection model's sync listener to each RouteEdge it visits and gathers that
 * graph's selected nodes into a list the caller supplies. Each graph it hooks goes into the
 * model's watched set, which TreeDetacher later walks to take the listener off again.
 */
package app.realizer.model;

import app.realizer.RouteEdge;

import java.util.ArrayList;

/**
 * Registers the selection model's listener with each RouteEdge it visits and collects the nodes selected there.
 */
class NodeCollector implements NodeCallback {
    private final GraphTreeSelectionModel selectionModel;
    private final ArrayList selectedNodes;

    NodeCollector(GraphTreeSelectionModel selectionModel, ArrayList selectedNodes) {
        this.selectionModel = selectionModel;
        this.selectedNodes = selectedNodes;
    }

    public void onNodeDone(app.graph.Graph graph) {
        if (!(graph instanceof RouteEdge)) {
            return;
        }
        RouteEdge routeEdge = (RouteEdge) graph;
        SelectionSyncListener listener = GraphTreeSelectionModel.getEventListener(selectionModel);
        routeEdge.addGraphListener(listener);
        routeEdge.addGraphSelectionListener(listener);
        // TreeDetacher finds the graphs to unhook only through this set, so a graph left out here
        // would keep the listener.
        selectionModel.watched.add(routeEdge);
        for (app.graph.NodeCursor nc = routeEdge.nodeCursor(); nc.hasNext(); nc.moveNext()) {
            if (routeEdge.isSelected(nc.next())) {
                selectedNodes.add(nc.next());
            }
        }
    }
}
