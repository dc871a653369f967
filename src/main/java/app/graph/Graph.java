package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph: its nodes and edges with dense indices, cursors over them and listeners that hear of changes.
 */
public class Graph implements BaseGraph {
    private final List<Vertex> nodes = new ArrayList<>();
    private final List<Connector> edges = new ArrayList<>();
    private final List<GraphListener> listeners = new ArrayList<>();
    private int nextEdgeId;
    Vertex owner;

    /** The group node that holds this graph, or null for a top graph. */
    public Vertex getOwner() {
        return owner;
    }

    public Vertex createNode() {
        Vertex v = new Vertex(this);
        v.index = nodes.size();
        nodes.add(v);
        nodeCreated(v);
        fireGraphEvent((byte) 0, v);
        return v;
    }

    public Connector createEdge(Vertex source, Vertex target) {
        Connector e = new Connector(this, source, target, nextEdgeId++);
        e.index = edges.size();
        edges.add(e);
        e.nextOut = source.firstOut;
        if (source.firstOut != null) {
            source.firstOut.prevOut = e;
        }
        source.firstOut = e;
        e.nextIn = target.firstIn;
        if (target.firstIn != null) {
            target.firstIn.prevIn = e;
        }
        target.firstIn = e;
        edgeCreated(e);
        fireGraphEvent((byte) 1, e);
        return e;
    }

    /** Removes the node with its edges; listeners hear of it before (type 2) and after (type 3). */
    public void removeNode(Vertex v) {
        fireGraphEvent((byte) 2, v);
        while (v.firstOut != null) {
            removeEdge(v.firstOut);
        }
        while (v.firstIn != null) {
            removeEdge(v.firstIn);
        }
        unlink(v);
        nodeRemoved(v);
        fireGraphEvent((byte) 3, v);
    }

    /** Puts a node that was removed from this graph back at its end; listeners hear of it as type 6. */
    public void reinsertNode(Vertex v) {
        link(v);
        nodeCreated(v);
        fireGraphEvent((byte) 6, v);
    }

    /**
     * Moves the nodes of this graph into another one, such as the graph of a group node; their edges are removed,
     * their data goes along where the other graph takes it over (nodeMoved). Listeners of this graph hear of it as
     * one batch: 12, then 11 with the chain once the nodes are in the other graph, then 13.
     */
    public void moveNodes(VertexChain chain, Graph target) {
        firePreEvent();
        for (Vertex v : chain) {
            while (v.firstOut != null) {
                removeEdge(v.firstOut);
            }
            while (v.firstIn != null) {
                removeEdge(v.firstIn);
            }
            unlink(v);
            target.link(v);
            target.nodeMoved(v, this);
            nodeRemoved(v);
        }
        fireGraphEvent((byte) 11, chain);
        firePostEvent();
    }

    private void link(Vertex v) {
        v.graph = this;
        v.index = nodes.size();
        nodes.add(v);
    }

    private void unlink(Vertex v) {
        nodes.remove(v.index);
        for (int i = v.index; i < nodes.size(); i++) {
            nodes.get(i).index = i;
        }
        v.graph = null;
    }

    public void removeEdge(Connector e) {
        fireGraphEvent((byte) 4, e);
        if (e.prevOut == null) {
            e.source.firstOut = e.nextOut;
        } else {
            e.prevOut.nextOut = e.nextOut;
        }
        if (e.nextOut != null) {
            e.nextOut.prevOut = e.prevOut;
        }
        if (e.prevIn == null) {
            e.target.firstIn = e.nextIn;
        } else {
            e.prevIn.nextIn = e.nextIn;
        }
        if (e.nextIn != null) {
            e.nextIn.prevIn = e.prevIn;
        }
        e.nextOut = e.prevOut = e.nextIn = e.prevIn = null;
        edges.remove(e.index);
        for (int i = e.index; i < edges.size(); i++) {
            edges.get(i).index = i;
        }
        e.graph = null;
        edgeRemoved(e);
        fireGraphEvent((byte) 5, e);
    }

    /** Called when a node has been added; subclasses attach their data here. */
    protected void nodeCreated(Vertex v) {
    }

    /** Called when a node has come in from another graph, before that graph hears nodeRemoved; subclasses take over its data. */
    protected void nodeMoved(Vertex v, Graph from) {
        nodeCreated(v);
    }

    /** Called when a node has been removed. */
    protected void nodeRemoved(Vertex v) {
    }

    /** Called when an edge has been added; subclasses attach their data here. */
    protected void edgeCreated(Connector e) {
    }

    /** Called when an edge has been removed. */
    protected void edgeRemoved(Connector e) {
    }

    public int nodeCount() {
        return nodes.size();
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int edgeCount() {
        return edges.size();
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public Vertex getNode(int index) {
        return nodes.get(index);
    }

    public NodeCursor nodes() {
        return new NodeCursor(nodes);
    }

    public NodeCursor nodeCursor() {
        return nodes();
    }

    public ConnectorCursor edges() {
        return new ConnectorCursor(edges);
    }

    public List<Vertex> nodeList() {
        return new ArrayList<>(nodes);
    }

    public List<Connector> edgeList() {
        return new ArrayList<>(edges);
    }

    public void addGraphListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeGraphListener(GraphListener listener) {
        listeners.remove(listener);
    }

    public void fireGraphEvent(byte type, Object subject) {
        GraphEvent event = new GraphEvent(this, type, subject);
        for (GraphListener l : new ArrayList<>(listeners)) {
            l.onGraphEvent(event);
        }
    }

    /** Opens a batch of changes (type 12). */
    public void firePreEvent() {
        fireGraphEvent((byte) 12, null);
    }

    /** Closes a batch of changes (type 13). */
    public void firePostEvent() {
        fireGraphEvent((byte) 13, null);
    }
}
