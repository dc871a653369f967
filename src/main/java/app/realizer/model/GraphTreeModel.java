package app.realizer.model;

import app.graph.Vertex;
import app.realizer.RouteEdge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a context: the root stands for the top graph, and the children of the root and of each expanded group
 * node are the nodes of its graph, in the graph's order or, once sorted, in the order of their text. A
 * TreeModelEventBridge that it registers with the context turns the context's changes into TreeModelEvents.
 */
public class GraphTreeModel implements TreeModel {
    final GraphTreeContext context;
    /** The index that listeners last learnt for a node whose place is about to change. */
    final Map indexes = new HashMap();
    List listeners = new ArrayList();
    private final TreeModelEventBridge bridge;
    private final Map nodes = new HashMap();
    /** The list of children last handed out for each tree node, kept when the lists are dropped. */
    private final Map shown = new HashMap();
    private int nodesModCount = -1;
    private StringComparator order;

    public GraphTreeModel(GraphTreeContext context) {
        this.context = context;
        bridge = new TreeModelEventBridge(this, null);
        context.addGraphChangeListener(bridge);
    }

    public Object getRoot() {
        return context.getGraph();
    }

    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    public boolean isLeaf(Object node) {
        return node != getRoot() && children(node).isEmpty();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    /** An edited text becomes the label of the node's realizer; only nodes of a RouteEdge have one. */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Object node = path.getLastPathComponent();
        if (node instanceof Vertex && ((Vertex) node).getGraph() instanceof RouteEdge) {
            Vertex v = (Vertex) node;
            track(v);
            ((RouteEdge) v.getGraph()).getNodeRealizer(v).setLabel(String.valueOf(newValue));
            rebuildNodes();
            // a sorted model hears of the new text from the graph (kind 4) and moves the node
            if (!isFrozen(this)) {
                context.refresh(v);
            }
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        if (listeners != null) {
            listeners.add(l);
        }
    }

    public void removeTreeModelListener(TreeModelListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /** Orders each node's children by their text (StringComparator) or, if not sorted, as their graph does. */
    public void setSorted(boolean sorted) {
        // by the text the tree shows, which the label sets; nodes of the same text keep their graph's order
        order = sorted ? new StringComparator() {
            public int compare(Object a, Object b) {
                int c = super.compare(GraphCellRenderer.textOf(a), GraphCellRenderer.textOf(b));
                return c != 0 ? c : ((Vertex) a).getIndex() - ((Vertex) b).getIndex();
            }
        } : null;
        rebuildNodes();
        if (listeners != null) {
            TreeModelEvent event = new TreeModelEvent(this, new Object[]{getRoot()});
            for (Object l : listeners.toArray()) {
                ((TreeModelListener) l).treeStructureChanged(event);
            }
        }
    }

    /** Stops following the context; the model has no listeners afterwards. */
    public void release() {
        context.removeGraphChangeListener(bridge);
        listeners = null;
        nodes.clear();
        indexes.clear();
    }

    /** The nodes shown under a tree node, read anew once the context has changed (as by a group node made later). */
    List children(Object parent) {
        app.graph.Graph graph = parent == getRoot() ? context.getGraph()
                : parent instanceof Vertex && context.isExpanded((Vertex) parent) ? context.getChildGraph((Vertex) parent) : null;
        if (nodesModCount != GraphTreeContext.modCount(context)) {
            rebuildNodes();
        }
        List list = (List) nodes.get(parent);
        if (list == null) {
            list = new ArrayList();
            if (graph != null) {
                for (app.graph.NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.moveNext()) {
                    if (!context.isLeaving(nc.next())) {
                        list.add(nc.next());
                    }
                }
            }
            if (order != null) {
                list.sort(order);
            }
            nodes.put(parent, list);
            shown.put(parent, list);
        }
        return list;
    }

    /** Drops the lists of children, so they are read anew from the graphs. */
    void rebuildNodes() {
        nodes.clear();
        nodesModCount = GraphTreeContext.modCount(context);
    }

    /**
     * Keeps the node's present index as the one its listeners know, until they hear of its new place: its place in
     * the list of children they were last shown, which a new text does not reorder.
     */
    void track(Vertex v) {
        if (!indexes.containsKey(v)) {
            Object[] path = context.pathTo(v);
            List shown = (List) this.shown.get(path[path.length - 1]);
            indexes.put(v, shown != null && shown.contains(v) ? shown.indexOf(v) : childIndexOf(this, v));
        }
    }

    /** The listeners know the present tree: the kept indexes are dropped. */
    void notifyChanged() {
        indexes.clear();
    }

    static boolean isFrozen(GraphTreeModel model) {
        return model.order != null;
    }

    /** The index at which the node is now inserted. */
    static int rowOf(GraphTreeModel model, Vertex v) {
        return childIndexOf(model, v);
    }

    /** The index the listeners know for the node: the kept one, else its present one. */
    static int indexOf(GraphTreeModel model, Vertex v) {
        Integer index = (Integer) model.indexes.get(v);
        return index != null ? index : childIndexOf(model, v);
    }

    /** The number of shown siblings before the node; it counts the same while the node is leaving. */
    static int childIndexOf(GraphTreeModel model, Vertex v) {
        Object[] path = model.context.pathTo(v);
        int index = 0;
        for (Object sibling : model.children(path[path.length - 1])) {
            Vertex w = (Vertex) sibling;
            if (model.order != null ? model.order.compare(w, v) < 0 : w.getIndex() < v.getIndex()) {
                index++;
            }
        }
        return index;
    }
}
