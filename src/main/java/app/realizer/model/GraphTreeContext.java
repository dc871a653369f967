package app.realizer.model;

import app.graph.Connector;
import app.graph.Graph;
import app.graph.NodeCursor;
import app.graph.Vertex;
import app.graph.VertexChain;
import app.realizer.RouteEdge;
import layout.NodeBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a GraphTree shows: a graph whose group nodes hold graphs of their own, every group node expanded. The context
 * keeps a mirror of the nesting, one mirror node per node linked under the mirror of its group, which a
 * TreeSyncHandler on every graph keeps in step with the graphs. It hands each change on to its GraphChangeListeners
 * as a TreeChange, and publishes the group flag, parent and group margins of the nodes as lookups of a layout graph.
 */
public class GraphTreeContext {
    public static final Object GROUP_KEY = "GraphTreeContext.GROUP_KEY";
    public static final Object PARENT_KEY = "GraphTreeContext.PARENT_KEY";
    public static final Object MARGIN_KEY = "GraphTreeContext.MARGIN_KEY";

    private final Graph graph;
    private final Hierarchy hierarchy;
    private final TreeSyncHandler syncHandler = new TreeSyncHandler(this);
    private final TreeBuilder builder = new TreeBuilder();
    private final Map<Graph, Vertex> graphNodes = new HashMap<>();
    private final Map<Vertex, Vertex> nodes = new HashMap<>();
    private final LinkMap links = new LinkMap();
    private final Map<Graph, Departures> departures = new HashMap<>();
    private final List<GraphChangeListener> listeners = new ArrayList<>();
    /** Run on each graph the context starts to follow once they are added, such as that of a group node made later. */
    final List<NodeCallback> followers = new ArrayList<>();
    private int modCount;
    private int firing;

    public GraphTreeContext(Graph graph) {
        this.graph = graph;
        Hierarchy h = graph instanceof RouteEdge ? ((RouteEdge) graph).getHierarchy() : null;
        hierarchy = h != null ? h : new Hierarchy();
        Vertex root = builder.createVertex();
        graphNodes.put(graph, root);
        mirror(graph, root);
        if (graph instanceof layout.Graph) {
            ((layout.Graph) graph).addLookup(GROUP_KEY, new GroupFlagMap(this));
            ((layout.Graph) graph).addLookup(PARENT_KEY, new LabelMap(this));
        }
        if (graph instanceof RouteEdge) {
            ((RouteEdge) graph).addLookup(MARGIN_KEY, new GroupMargins((RouteEdge) graph));
        }
    }

    private void mirror(Graph g, Vertex parent) {
        g.addGraphListener(syncHandler);
        for (NodeCallback follower : new ArrayList<>(followers)) {
            follower.onNodeDone(g);
        }
        for (NodeCursor nc = g.nodeCursor(); nc.hasNext(); nc.moveNext()) {
            Vertex v = nc.next();
            Vertex m = builder.createVertex();
            nodes.put(v, m);
            links.link(m, v);
            builder.setParent(m, parent);
            getChildGraph(v);
        }
    }

    public Graph getGraph() {
        return graph;
    }

    public boolean isGroupNode(Vertex v) {
        return v != null && hierarchy.isGroupNode(v);
    }

    /** The group node that holds the node, or null at the top (and for null). */
    public Vertex getParentNode(Vertex v) {
        return v == null ? null : hierarchy.getParent(v);
    }

    /** The graph inside a group node; one not followed yet (that of a group node made later) is mirrored now. */
    public Graph getChildGraph(Vertex v) {
        Graph inner = v.getInnerGraph();
        if (inner != null && nodes.containsKey(v) && graphNodes.putIfAbsent(inner, nodes.get(v)) == null) {
            mirror(inner, nodes.get(v));
        }
        return inner;
    }

    /** True if the node is a group node, whose graph the tree shows as its children. */
    public boolean isExpanded(Vertex v) {
        return v != null && getChildGraph(v) != null;
    }

    /** The group node that shows the graph, or null for the top graph. */
    public Vertex getOwnerNode(Graph g) {
        return g == graph ? null : g.getOwner();
    }

    /** The path of the tree node that holds the item: a node's group node, or the one that shows a graph. */
    Object[] pathTo(Object item) {
        return chainOf(item, false);
    }

    /**
     * The path from the root to the tree node that shows the target graph or holds the target node; inclusive
     * adds a target node itself at the end.
     */
    Object[] chainOf(Object target, boolean inclusive) {
        LinkedList path = new LinkedList();
        Graph g;
        if (target instanceof Vertex) {
            g = ((Vertex) target).getGraph();
            if (inclusive) {
                path.add(target);
            }
        } else {
            g = (Graph) target;
        }
        for (; g != null && getOwnerNode(g) != null; g = g.getOwner().getGraph()) {
            path.addFirst(g.getOwner());
        }
        path.addFirst(graph);
        return path.toArray();
    }

    /** The innermost graph that holds both graphs, or the top graph. */
    Graph commonGraph(Graph a, Graph b) {
        Set<Graph> enclosing = new HashSet<>();
        for (Graph g = a; g != null; g = getOwnerNode(g) == null ? null : g.getOwner().getGraph()) {
            enclosing.add(g);
        }
        for (Graph g = b; g != null; g = getOwnerNode(g) == null ? null : g.getOwner().getGraph()) {
            if (enclosing.contains(g)) {
                return g;
            }
        }
        return graph;
    }

    public void addGraphChangeListener(GraphChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGraphChangeListener(GraphChangeListener listener) {
        listeners.remove(listener);
    }

    void fire(TreeChange change) {
        firing++;
        try {
            for (GraphChangeListener l : new ArrayList<>(listeners)) {
                l.handleChange(change);
            }
        } finally {
            firing--;
        }
    }

    /** True while the listeners take in a change. */
    static boolean isFiring(GraphTreeContext context) {
        return context.firing > 0;
    }

    static int modCount(GraphTreeContext context) {
        return context.modCount;
    }

    /** The children of a node in the mirror, newest first; the iterator fails once the mirror changes. */
    NodeIterator childrenOf(Vertex v) {
        return new ChildIterator(this, mirrorOf(this, v));
    }

    /** Unlinks the mirrors of the nodes from their parents. */
    void detachChain(VertexChain chain) {
        for (Vertex v : chain) {
            builder.setParent(mirrorOf(this, v), null);
        }
    }

    /** Links the mirrors of the nodes under the mirror of the parent (null for the top). */
    void attach(VertexChain chain, Vertex parent) {
        for (Vertex v : chain) {
            builder.setParent(mirrorOf(this, v), mirrorOf(this, parent));
        }
    }

    /** Tells the listeners that the node shows anew (kind 2). */
    void refresh(Vertex v) {
        fire(new TreeChange(this, (byte) 2, v.getGraph(), v));
    }

    /** True if nodes of the graph shown by the first node (null for the top) move straight under the second. */
    boolean canMove(Vertex from, Vertex to) {
        return to != null && to.getGraph() != null && getOwnerNode(to.getGraph()) == from;
    }

    /** True if the node has been announced as leaving its graph and is not gone yet; the tree no longer shows it. */
    boolean isLeaving(Vertex v) {
        Departures d = departures.get(v.getGraph());
        return d != null && d.nodes.contains(v);
    }

    static Map graphNodeMap(GraphTreeContext context) {
        return context.graphNodes;
    }

    static TreeBuilder builder(GraphTreeContext context) {
        return context.builder;
    }

    static Map nodeMap(GraphTreeContext context) {
        return context.nodes;
    }

    static LinkMap linkMap(GraphTreeContext context) {
        return context.links;
    }

    static Departures departuresOf(GraphTreeContext context, Graph g) {
        return context.departures.computeIfAbsent(g, k -> context.new Departures());
    }

    /** The mirror of the node; null stands for the top graph. */
    static Vertex mirrorOf(GraphTreeContext context, Vertex v) {
        return v == null ? context.graphNodes.get(context.graph) : context.nodes.get(v);
    }

    static Vertex originalOf(GraphTreeContext context, Vertex mirror) {
        return context.links.get(mirror);
    }

    /** The graph that holds the node; null stands for the top graph's owner, so it gives the top graph. */
    static Graph graphOf(GraphTreeContext context, Vertex v) {
        return v == null ? context.graph : v.getGraph();
    }

    static VertexChain copyOf(GraphTreeContext context, VertexChain chain) {
        return new VertexChain(chain);
    }

    /**
     * Moves a mirror with its subtree from the link it stands at under the mirror of the graph that now holds its
     * node. The destination found for it is that one for moves by one level only; group nodes stay expanded.
     */
    static void moveNode(GraphTreeContext context, Vertex mirror, Vertex destination, Connector link,
                         boolean expanded) {
        context.builder.setParent(mirror, context.graphNodes.get(originalOf(context, mirror).getGraph()));
    }

    /** The mirror tree: a graph of parent-to-child links, each node's link standing for its place among siblings. */
    final class TreeBuilder {
        final Graph tree = new Graph();

        Vertex createVertex() {
            modCount++;
            return tree.createNode();
        }

        void setParent(Vertex child, Vertex parent) {
            if (child.getConnector() != null) {
                tree.removeEdge(child.getConnector());
            }
            if (parent != null) {
                tree.createEdge(parent, child);
            }
            modCount++;
        }

        /** Drops a mirror, and with it the departure of its node and the mirror's stand for a group's graph. */
        void remove(Vertex mirror) {
            if (mirror == null) {
                return;
            }
            Vertex v = links.get(mirror);
            for (Departures d : departures.values()) {
                d.nodes.remove(v);
            }
            Graph inner = v == null ? null : v.getInnerGraph();
            if (inner != null && graphNodes.remove(inner) != null) {
                inner.removeGraphListener(syncHandler);
            }
            tree.removeNode(mirror);
            modCount++;
        }
    }

    /** Maps each mirror to its node. */
    static final class LinkMap extends HashMap<Vertex, Vertex> {
        void link(Vertex mirror, Vertex original) {
            put(mirror, original);
        }
    }

    /** The nodes of a graph announced as leaving it (type 2) that are not gone yet (type 3). */
    final class Departures {
        final Set<Vertex> nodes = new HashSet<>();

        void add(Vertex v) {
            nodes.add(v);
            modCount++;
        }
    }

    /** Walks the children of a mirror and gives their nodes. */
    static final class ChildIterator extends NodeIterator {
        private final GraphTreeContext context;
        private final Vertex parent;

        ChildIterator(GraphTreeContext context, Vertex parent) {
            super(context, parent);
            this.context = context;
            this.parent = parent;
        }

        Connector cursorOf(Vertex node) {
            return node.firstOutEdge();
        }

        Connector successorCursor(Connector cursor) {
            return cursor.nextOutEdge();
        }

        void computeNext() {
            cursor = hasCurrent ? successorCursor(cursor) : cursorOf(parent);
            hasCurrent = cursor != null;
            current = hasCurrent ? originalOf(context, cursor.getTarget()) : null;
        }
    }

    /** The margins of a group node of the top graph: the room between its box and the box of its graph's nodes. */
    static final class GroupMargins extends MarginMap {
        GroupMargins(RouteEdge graph) {
            super(graph);
        }

        app.geom.Margins computeMargin(RouteEdge graph, Vertex node) {
            Graph inner = node.getInnerGraph();
            NodeBounds box = graph.getNodeBounds(node);
            if (box == null || !(inner instanceof layout.Graph) || inner.isEmpty()) {
                return null;
            }
            java.awt.Rectangle content = ((layout.Graph) inner).getBoundingBox();
            return new app.geom.Margins(content.x - box.x, content.y - box.y,
                    box.x + box.width - content.getMaxX(), box.y + box.height - content.getMaxY());
        }
    }
}
