package app.realizer;

/**
 * The view graph: a graph with geometry that can also be painted, selected and shown in a tree.
 */
public class RouteEdge extends layout.Graph {
    private g.W.model.RouteModel model;
    private final java.util.Map<app.graph.Vertex, RealizedNode> nodeRealizers = new java.util.HashMap<>();
    /** The realizers of removed nodes, which they get back with their labels when they are put back. */
    private final java.util.Map<app.graph.Vertex, RealizedNode> removedRealizers = new java.util.HashMap<>();
    private final java.util.Map<app.graph.Connector, NodeRealizer> edgeRealizers = new java.util.HashMap<>();
    private app.realizer.model.Hierarchy hierarchy;
    private java.awt.Rectangle visibleBounds;

    @Override
    protected void nodeCreated(app.graph.Vertex v) {
        super.nodeCreated(v);
        RealizedNode r = removedRealizers.remove(v);
        nodeRealizers.put(v, r != null ? r : new RealizedNode(this, v));
    }

    /** A node that comes in from another RouteEdge keeps its label and its selection. */
    @Override
    protected void nodeMoved(app.graph.Vertex v, app.graph.Graph from) {
        super.nodeMoved(v, from);
        nodeRealizers.put(v, new RealizedNode(this, v));
        if (from instanceof RouteEdge) {
            getNodeRealizer(v).setLabel(((RouteEdge) from).getNodeRealizer(v).getLabel());
            if (((RouteEdge) from).selectedNodes.remove(v)) {
                selectedNodes.add(v);
            }
        }
    }

    @Override
    protected void nodeRemoved(app.graph.Vertex v) {
        super.nodeRemoved(v);
        removedRealizers.put(v, nodeRealizers.remove(v));
    }

    @Override
    protected void edgeCreated(app.graph.Connector e) {
        super.edgeCreated(e);
        edgeRealizers.put(e, new EdgeRealizer(this, e));
    }

    @Override
    protected void edgeRemoved(app.graph.Connector e) {
        super.edgeRemoved(e);
        edgeRealizers.remove(e);
    }

    /** The realizer that paints the node. */
    public RealizedNode getNodeRealizer(app.graph.Vertex v) {
        return nodeRealizers.get(v);
    }

    /** The realizer that paints the edge; the graph painter tests it against the clip as a whole. */
    public NodeRealizer getNodeRealizer(app.graph.Connector e) {
        return edgeRealizers.get(e);
    }

    /** The node's realizer again, as the graph painter asks for it when it paints the node. */
    public Globals getEdgeRealizer(app.graph.Vertex v) {
        return nodeRealizers.get(v);
    }

    /** The nesting of this graph's nodes, or null if none is set. */
    public app.realizer.model.Hierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(app.realizer.model.Hierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    /** A fresh copy of the area that a view shows; the bounding box until one is set. */
    public java.awt.Rectangle getVisibleBounds() {
        return visibleBounds == null ? getBoundingBox() : new java.awt.Rectangle(visibleBounds);
    }

    public void setVisibleBounds(java.awt.Rectangle bounds) {
        visibleBounds = bounds == null ? null : new java.awt.Rectangle(bounds);
    }

    /** The nesting of graphs that this graph belongs to. */
    public g.algo.RouteGraph getGraph() {
        return new g.algo.RouteGraph(this);
    }

    /** The routes found for this graph's edges, or null before a RouteModel is built for it. */
    public g.W.model.RouteModel getModel() {
        return model;
    }

    public void setModel(g.W.model.RouteModel model) {
        this.model = model;
    }

    private final java.util.Set<app.graph.Vertex> selectedNodes = new java.util.HashSet<>();
    private final java.util.List<GraphSelectionListener> selectionListeners = new java.util.ArrayList<>();

    public boolean isSelected(app.graph.Vertex v) {
        return selectedNodes.contains(v);
    }

    /** Selects or deselects the node; selection listeners hear of each change. */
    public void setSelected(app.graph.Vertex v, boolean selected) {
        if (selected ? selectedNodes.add(v) : selectedNodes.remove(v)) {
            GraphSelectionEvent event = new GraphSelectionEvent(this, v);
            for (GraphSelectionListener l : new java.util.ArrayList<>(selectionListeners)) {
                l.onGraph2DSelectionEvent(event);
            }
        }
    }

    public void addGraphSelectionListener(GraphSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeGraphSelectionListener(GraphSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public boolean isSelected(app.graph.Connector e) {
        return getSelectedEdges().getBool(e);
    }

    /** Selects or deselects the edge; selection listeners hear of each change. */
    public void setSelected(app.graph.Connector e, boolean selected) {
        if (selected != isSelected(e)) {
            getSelectedEdges().set(e, selected);
            GraphSelectionEvent event = new GraphSelectionEvent(this, e);
            for (GraphSelectionListener l : new java.util.ArrayList<>(selectionListeners)) {
                l.onGraph2DSelectionEvent(event);
            }
        }
    }
}
