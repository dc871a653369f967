/*
 * Data adapter that treats each key as a Connector and returns the router's edge routing for it.
 */
package app.layout.penalty;

import app.graph.Connector;
import app.util.DataAdapter;

class RouterLookup extends DataAdapter {
    private final SegmentTest router;

    RouterLookup(SegmentTest router) {
        this.router = router;
    }

    public Object get(Object connectorObj) {
        return router.getEdgeRouting((Connector) connectorObj);
    }
}
