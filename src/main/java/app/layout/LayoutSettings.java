package app.layout;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.DataLookup;
import layout.Graph;

/**
 * A preparing pass: gives the graph the port lookups a routing step needs when it lacks them, runs the step,
 * and takes them away again.
 */
public class LayoutSettings {
    private boolean considerNodes;
    private boolean considerEdges;
    private boolean alternateSpacing;
    private boolean turnsAtNodes;
    private boolean turnsBetweenEdges;
    private LayoutStep adapter;

    /** With this set, an edge end away from its node's centre keeps its point. */
    public void setConsiderNodes(boolean considerNodes) {
        this.considerNodes = considerNodes;
    }

    /** With this set, an edge that has bends keeps the sides its ends meet now, unless the SELECTION_KEY lookup selects its layout. */
    public void setConsiderEdges(boolean considerEdges) {
        this.considerEdges = considerEdges;
    }

    public void setAlternateSpacing(boolean alternateSpacing) {
        this.alternateSpacing = alternateSpacing;
    }

    public void setTurnsAtNodes(boolean turnsAtNodes) {
        this.turnsAtNodes = turnsAtNodes;
    }

    public void setTurnsBetweenEdges(boolean turnsBetweenEdges) {
        this.turnsBetweenEdges = turnsBetweenEdges;
    }

    public void setAdapter(LayoutStep adapter) {
        this.adapter = adapter;
    }

    /** Adds the missing SOURCE_KEY and TARGET_KEY lookups, runs the step and removes what it added. */
    public void doLayout(Graph graph) {
        boolean addSource = graph.getLookup(LayoutKeys.SOURCE_KEY) == null;
        boolean addTarget = graph.getLookup(LayoutKeys.TARGET_KEY) == null;
        if (addSource) {
            graph.addLookup(LayoutKeys.SOURCE_KEY, edge -> portOf(graph, (Connector) edge, true));
        }
        if (addTarget) {
            graph.addLookup(LayoutKeys.TARGET_KEY, edge -> portOf(graph, (Connector) edge, false));
        }
        try {
            if (adapter != null && adapter.canLayout(graph)) {
                adapter.doLayout(graph);
            }
        } finally {
            if (addSource) {
                graph.removeLookup(LayoutKeys.SOURCE_KEY);
            }
            if (addTarget) {
                graph.removeLookup(LayoutKeys.TARGET_KEY);
            }
        }
    }

    private PortInfo portOf(Graph graph, Connector edge, boolean source) {
        Point p = source ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
        Rect box = graph.getNodeBounds(source ? edge.getSource() : edge.getTarget());
        boolean offCentre = p.x != box.getCenterX() || p.y != box.getCenterY();
        if (considerNodes && offCentre) {
            return new PortInfo(RouterBase.nearestSide(box, p), true, source);
        }
        DataLookup selection = graph.getLookup(LayoutKeys.SELECTION_KEY);
        boolean selected = selection != null && selection.getBool(graph.getEdgeLayout(edge));
        if (considerEdges && !selected && !graph.getBendPoints(edge).isEmpty()) {
            return new PortInfo(RouterBase.nearestSide(box, p), false, source);
        }
        return new PortInfo(PortInfo.ANY, false, source);
    }
}
