package app.realizer;

import app.graph.Vertex;
import layout.NodeBounds;

import java.awt.geom.Rectangle2D;

/**
 * Costs for a route search: the router's route between two nodes, measured by the diagonal of its bounds, which for
 * the straight estimate is its length.
 */
public class Heuristics {
    private final RouteBase router;

    public Heuristics(RouteBase router) {
        this.router = router;
    }

    public double cost(Vertex u, Vertex v) {
        Rectangle2D.Double b = new Rectangle2D.Double();
        router.computeRoute(u, v).getBounds(b);
        return Math.hypot(b.width, b.height);
    }

    /**
     * The straight route between two nodes: where they face each other across free space, along the sweep axis
     * through the middle of the range they share; otherwise between their centres.
     */
    public static Globals estimate(Vertex u, Vertex v) {
        NodeBounds a = bounds(u);
        NodeBounds b = bounds(v);
        RouteEdge graph = u.getGraph() instanceof RouteEdge ? (RouteEdge) u.getGraph() : null;
        for (FacingNodes.Pair p : new FacingNodes().find((layout.Graph) u.getGraph(), null)) {
            if (p.first == u && p.second == v || p.first == v && p.second == u) {
                double m = (p.start + p.limit) / 2;
                return p.topToBottom ? new RouteEstimate(graph, a.getCenterX(), m, b.getCenterX(), m)
                    : new RouteEstimate(graph, m, a.getCenterY(), m, b.getCenterY());
            }
        }
        return new RouteEstimate(graph, a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY());
    }

    private static NodeBounds bounds(Vertex v) {
        return ((layout.Graph) v.getGraph()).getNodeBounds(v);
    }
}
