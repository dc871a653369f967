package app.realizer;

import app.graph.Connector;
import app.graph.Vertex;
import g.algo.RouteGraph;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Routes the edges selected in a source view graph: it takes the selection, expands it, and hands the results to a
 * target view graph.
 */
public abstract class RouteBase {
    /** Grows a selection by the edges of the source graph that join two of the given nodes. */
    protected class Expander {
        public void expand(Set<?> nodes, Set<Connector> selection) {
            for (Connector e : source.edgeList()) {
                if (nodes.contains(e.getSource()) && nodes.contains(e.getTarget())) {
                    selection.add(e);
                }
            }
        }
    }

    /** The edges to route. */
    protected final Set<Connector> selection = new LinkedHashSet<>();
    protected final Expander expander = new Expander();
    private final RouteEdge source;
    private final RouteEdge target;

    protected RouteBase(RouteEdge source, RouteGraph routeGraph, RouteEdge target) {
        this.source = source;
        this.target = target;
    }

    public RouteEdge getSourceEdge() {
        return source;
    }

    public RouteEdge getTargetEdge() {
        return target;
    }

    /** Takes the edges selected in the source graph and expands the selection. */
    public void route() {
        selection.clear();
        for (Connector e : source.edgeList()) {
            if (source.isSelected(e)) {
                selection.add(e);
            }
        }
        expandSelection();
    }

    protected abstract void expandSelection();

    /** The route between two nodes. */
    protected abstract Globals computeRoute(Vertex u, Vertex v);
}
