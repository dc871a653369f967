/*
 * A lookup that hides invalid fixed edges: get returns null for any key in the set given to the
 * constructor and otherwise takes the value from RouteModel.edgeMap(routeModel). The set is held
 * by reference, so later changes to it change the results.
 */
package app.layout.penalty;

import app.util.LookupBase;
import java.util.HashSet;

class InvalidEdgeFilterMap extends LookupBase
{

    InvalidEdgeFilterMap(RouteModel routeModel, HashSet invalidFixedEdges)
    {
        this.routeModel = routeModel;
        this.invalidFixedEdges = invalidFixedEdges;
    }

    public Object get(Object key)
    {
        if(invalidFixedEdges.contains(key))
            return null;
        else
            return RouteModel.edgeMap(routeModel).get(key);
    }

    private final RouteModel routeModel;
    private final HashSet invalidFixedEdges;
}
