package g.W.model;

import app.graph.Connector;
import app.graph.Vertex;
import app.realizer.RouteEdge;
import app.realizer.model.Hierarchy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The routes found for the edges of a view graph: for each routed edge the nodes its path passes, end to end.
 */
public class RouteModel {
    private final Map<Connector, List<Vertex>> routes = new HashMap<>();

    /** Builds the model for the graph and registers it there, so that the graph's getModel returns it. */
    public RouteModel(RouteEdge graph) {
        graph.setModel(this);
    }

    public boolean isRouted(Connector e) {
        return routes.containsKey(e);
    }

    /** The first node of the edge's route. */
    public Vertex sourceOf(Connector e) {
        return routes.get(e).get(0);
    }

    /** The last node of the edge's route. */
    public Vertex targetOf(Connector e) {
        List<Vertex> route = routes.get(e);
        return route.get(route.size() - 1);
    }

    /** The nodes of the edge's route, or null if it has none. */
    public List<Vertex> getRoute(Connector e) {
        return routes.get(e);
    }

    public void setRoute(Connector e, List<Vertex> route) {
        routes.put(e, route);
    }

    /** The group node that holds the node, or null at the top; the hierarchy of the node's graph answers. */
    public Vertex parentOf(Vertex v) {
        Hierarchy hierarchy = v.getGraph() instanceof RouteEdge ? ((RouteEdge) v.getGraph()).getHierarchy() : null;
        return (hierarchy != null ? hierarchy : new Hierarchy()).getParent(v);
    }
}
