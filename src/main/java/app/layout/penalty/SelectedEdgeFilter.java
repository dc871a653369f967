/*
 * Data adapter answering true only for an EdgeLayout whose edge, resolved through the router's
 * routing context, exists and is flagged true in the selected edges source; any other object gives
 * false.
 */
package app.layout.penalty;

import app.graph.Connector;
import app.graph.DataSource;
import app.layout.EdgeLayout;
import app.util.DataAdapter;

class SelectedEdgeFilter extends DataAdapter {
    private final PolylineRouter router;
    private final DataSource selectedEdges;

    SelectedEdgeFilter(PolylineRouter router, DataSource selectedEdges) {
        this.router = router;
        this.selectedEdges = selectedEdges;
    }

    public boolean getBool(Object userObj) {
        if (userObj instanceof EdgeLayout) {
            Connector edge = PolylineRouter.getRoutingContext(router).getEdge((EdgeLayout) userObj);
            return (edge != null) && selectedEdges.getBool(edge);
        } else {
            return false;
        }
    }
}
