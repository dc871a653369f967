/*
 * Tests that a Swing tree built over a nested graph mirrors that graph. The checks cover rows,
 * renaming, inserts and removals, batched events, selection in both directions, disposal and
 * sorting. setUp builds fresh graphs and a context for every test. tree() wraps a GraphTree over
 * that context, records each model event as a line of text in events, and expands g so the inner
 * nodes are rows. The helpers turn paths and rows into plain strings through
 * GraphCellRenderer.textOf, so the assertions compare text only. The context is built after the
 * nesting, so a test that adds a group later must rebuild it before calling tree().
 */
package app.realizer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Vertex;
import app.graph.VertexChain;
import app.realizer.RouteEdge;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A top graph with nodes a and g; the group node g holds a graph with c and d. */
class GraphTreeTest {
    RouteEdge top;
    RouteEdge inner;
    Vertex a;
    Vertex g;
    Vertex c;
    Vertex d;
    /**
     * Built in setUp after the whole nesting exists. A test that makes another node a group after
     * setUp must rebuild it before calling tree(), as the two-level move test does.
     */
    GraphTreeContext context;
    /**
     * Model events as text, one entry per event in firing order. Tests compare it with exact
     * lists, so any extra, missing or merged event fails them.
     */
    final List<String> events = new ArrayList<>();

    @BeforeEach
    void setUp() {
        top = new RouteEdge();
        inner = new RouteEdge();
        a = node(top, "a", 5, 5, 40, 20);
        g = node(top, "g", 100, 0, 200, 200);
        // g becomes a group only from here on. c and d are created afterwards in inner, so they
        // are its children at indices 0 and 1.
        g.setInnerGraph(inner);
        c = node(inner, "c", 120, 30, 30, 30);
        d = node(inner, "d", 200, 40, 30, 30);
        context = new GraphTreeContext(top);
    }

    static Vertex node(RouteEdge graph, String label, double x, double y, double w, double h) {
        Vertex v = graph.createNode(x, y, w, h);
        graph.getNodeRealizer(v).setLabel(label);
        return v;
    }

    /**
     * Every test starts with rows graph a g c d and an empty events list, because expanding g
     * fires no model event.
     */
    GraphTree tree() {
        GraphTree tree = new GraphTree(context);
        tree.getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                record("changed", e);
            }

            public void treeNodesInserted(TreeModelEvent e) {
                record("inserted", e);
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                record("removed", e);
            }

            public void treeStructureChanged(TreeModelEvent e) {
                record("structure", e);
            }
        });
        // Without this expansion rows() would stop at g, and changes under g would have no visible
        // row to check.
        tree.expandPath(new TreePath(new Object[]{top, g}));
        return tree;
    }

    /**
     * Formats an event as kind, path, then child@index pairs, so renaming c gives changed /graph/g
     * C@0. A structure change carries no child indices, so it prints only kind and path.
     */
    void record(String kind, TreeModelEvent e) {
        StringBuilder s = new StringBuilder(kind).append(' ').append(text(e.getPath()));
        if (e.getChildIndices() != null) {
            for (int i = 0; i < e.getChildIndices().length; i++) {
                s.append(' ').append(GraphCellRenderer.textOf(e.getChildren()[i])).append('@').append(e.getChildIndices()[i]);
            }
        }
        events.add(s.toString());
    }

    /**
     * Each component's text gets a leading slash, so the root followed by g gives /graph/g.
     */
    static String text(Object[] path) {
        StringBuilder s = new StringBuilder();
        for (Object o : path) {
            s.append('/').append(GraphCellRenderer.textOf(o));
        }
        return s.toString();
    }

    /**
     * Only visible rows are listed, in display order, so a collapsed group shows its own row but
     * none of its children.
     */
    static String rows(GraphTree tree) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(GraphCellRenderer.textOf(tree.getPathForRow(i).getLastPathComponent()));
        }
        return String.join(" ", rows);
    }

    /**
     * Prepends the top graph as the root, so path(g, c) becomes the tree path top, g, c.
     */
    TreePath path(Object... nodes) {
        Object[] p = new Object[nodes.length + 1];
        p[0] = top;
        System.arraycopy(nodes, 0, p, 1, nodes.length);
        return new TreePath(p);
    }

    /**
     * The root renders as graph. Editing is cancelled so that the rename goes straight through
     * valueForPathChanged. That call writes the label into the inner graph and reports one changed
     * event at c's index 0 under g. A tree over a layout.Graph is expected not to be editable.
     */
    @Test
    void showsTheNestingAndIsEditableOnARouteEdge() {
        GraphTree tree = tree();
        assertEquals("graph a g c d", rows(tree));
        assertTrue(tree.isEditable());
        tree.startEditingAtPath(path(g, c));
        assertEquals("c", tree.getCellEditor().getCellEditorValue());
        tree.cancelEditing();
        tree.getModel().valueForPathChanged(path(g, c), "C");
        assertEquals("C", inner.getNodeRealizer(c).getLabel());
        assertEquals(List.of("changed /graph/g C@0"), events);
        assertFalse(new GraphTree(new GraphTreeContext(new layout.Graph())).isEditable());
    }

    /**
     * c is selected before the tree exists, so disposing must not clear the graph's own selection.
     * After dispose both Swing models are replaced and the old model's listener list is null.
     * Later node creation and selection therefore produce no events.
     */
    @Test
    void disposeReleasesBothModelsAndKeepsTheGraphSelection() {
        inner.setSelected(c, true);
        GraphTree tree = tree();
        GraphTreeModel model = (GraphTreeModel) tree.getModel();
        tree.dispose();
        assertTrue(inner.isSelected(c));
        assertNull(model.listeners);
        assertFalse(tree.getModel() instanceof GraphTreeModel);
        assertFalse(tree.getSelectionModel() instanceof GraphTreeSelectionModel);
        top.createNode();
        inner.setSelected(d, true);
        assertTrue(events.isEmpty());
    }

    /**
     * g is removed while the tree still follows inner. dispose must still let go of inner, and
     * selection in inner keeps working afterwards.
     */
    @Test
    void disposeAlsoReleasesTheGraphOfARemovedGroupNode() {
        GraphTree tree = tree();
        top.removeNode(g);
        tree.dispose();
        inner.setSelected(c, true);
        assertTrue(inner.isSelected(c));
    }

    /**
     * The new inner node is reported at index 2, after c and d. Removing a is reported at index 0
     * under the root. Both arrive as single events, not as structure changes.
     */
    @Test
    void addingAndRemovingNodesReachTheTree() {
        GraphTree tree = tree();
        inner.createNode();
        top.removeNode(a);
        assertEquals(List.of("inserted /graph/g n2@2", "removed /graph a@0"), events);
        assertEquals("graph g c d n2", rows(tree));
    }

    /**
     * Creating b fires its own insert, so events is cleared before the move. The move of two nodes
     * arrives as one structure event on the root, which collapses g; that is why g is expanded
     * again. The child iterator of g runs from the last child to the first: rows c d a n3 give b a
     * d c.
     */
    @Test
    void movingNodesIntoAGroupReachesTheTreeAsOneStructureChange() {
        GraphTree tree = tree();
        Vertex b = top.createNode();
        events.clear();
        top.moveNodes(new VertexChain(List.of(a, b)), inner);
        assertEquals(List.of("structure /graph"), events);
        tree.expandPath(path(g));
        assertEquals("graph g c d a n3", rows(tree));
        assertSame(inner, a.getGraph());
        assertEquals(List.of(b, a, d, c), list(context.childrenOf(g)));
    }

    /**
     * The context is rebuilt so that d, which gets an inner graph after setUp, is known as a group
     * before the tree is made.
     */
    @Test
    void movingANodeByTwoLevelsPutsItsMirrorUnderItsNewGroup() {
        d.setInnerGraph(new RouteEdge());
        context = new GraphTreeContext(top);
        GraphTree tree = tree();
        top.moveNodes(new VertexChain(a), d.getInnerGraph());
        assertEquals(List.of("structure /graph"), events);
        tree.expandPath(path(g, d));
        assertEquals("graph g c d a", rows(tree));
        assertEquals(List.of(a), list(context.childrenOf(d)));
    }

    /**
     * h and its graph are made after the context. Expanding h makes the tree pick up e's existing
     * selection, report later inserts in hGraph and follow the deselection.
     */
    @Test
    void aGroupNodeMadeAfterTheContextIsFollowedOnceTheTreeShowsIt() {
        GraphTree tree = tree();
        Vertex h = node(top, "h", 0, 0, 10, 10);
        RouteEdge hGraph = new RouteEdge();
        h.setInnerGraph(hGraph);
        Vertex e = node(hGraph, "e", 0, 0, 10, 10);
        hGraph.setSelected(e, true);
        tree.expandPath(path(h));
        assertTrue(tree.isPathSelected(path(h, e)));
        events.clear();
        hGraph.createNode();
        assertEquals(List.of("inserted /graph/h n1@1"), events);
        assertEquals("graph a g c d h e n1", rows(tree));
        hGraph.setSelected(e, false);
        assertFalse(tree.isPathSelected(path(h, e)));
    }

    /**
     * Removing g is reported first as a change of g and then as its removal, both at index 1. The
     * last call shows that a change in the detached inner graph throws nothing.
     */
    @Test
    void removingAGroupNodeDropsItsSubtree() {
        GraphTree tree = tree();
        top.removeNode(g);
        assertEquals(List.of("changed /graph g@1", "removed /graph g@1"), events);
        assertEquals("graph a", rows(tree));
        inner.createNode();
    }

    /**
     * Events inside nested pre/post pairs are held until the outermost post event, then sent as
     * one structure change. A batch with a single insert is sent as that plain insert instead. By
     * then inner holds c, d and the node from the first batch, so the new node is at index 3.
     */
    @Test
    void aBatchReachesTheTreeAsOneStructureChangeAndNests() {
        tree();
        top.firePreEvent();
        top.createNode();
        inner.firePreEvent();
        inner.createNode();
        inner.firePostEvent();
        assertTrue(events.isEmpty());
        top.removeNode(a);
        top.firePostEvent();
        assertEquals(List.of("structure /graph"), events);
        events.clear();
        top.firePreEvent();
        inner.createNode();
        top.firePostEvent();
        assertEquals(List.of("inserted /graph/g n3@3"), events);
    }

    /**
     * Inside the batch the tree keeps its old selection. At the post event it takes the net graph
     * state: a deselected, d selected, and c still selected after being deselected and reselected.
     */
    @Test
    void graphSelectionSelectsTreePathsAlsoInABatch() {
        top.setSelected(a, true);
        GraphTree tree = tree();
        assertTrue(tree.isPathSelected(path(a)));
        inner.setSelected(c, true);
        assertTrue(tree.isPathSelected(path(g, c)));
        top.firePreEvent();
        inner.setSelected(d, true);
        top.setSelected(a, false);
        inner.setSelected(c, false);
        inner.setSelected(c, true);
        assertTrue(tree.isPathSelected(path(a)));
        assertFalse(tree.isPathSelected(path(g, d)));
        top.firePostEvent();
        assertFalse(tree.isPathSelected(path(a)));
        assertTrue(tree.isPathSelected(path(g, d)));
        assertTrue(tree.isPathSelected(path(g, c)));
    }

    /**
     * Selecting and removing a in one batch must leave no selected path for the removed node.
     * reinsertNode brings a back with its selection, its label and its 40-wide bounds.
     */
    @Test
    void aNodeRemovedInABatchLeavesNoSelectedPath() {
        GraphTree tree = tree();
        top.firePreEvent();
        top.setSelected(a, true);
        top.removeNode(a);
        top.firePostEvent();
        assertEquals(0, tree.getSelectionCount());
        top.reinsertNode(a);
        assertTrue(tree.isPathSelected(path(a)));
        assertEquals("a", top.getNodeRealizer(a).getLabel());
        assertEquals(40, top.getNodeBounds(a).width);
    }

    /**
     * Each of the three tree calls causes exactly one selection event. Pushing the change into the
     * graph therefore does not echo back as a second tree selection change.
     */
    @Test
    void treeSelectionSelectsGraphNodesWithoutEcho() {
        GraphTree tree = tree();
        List<TreePath> changes = new ArrayList<>();
        tree.addTreeSelectionListener(e -> changes.add(e.getPath()));
        tree.setSelectionPath(path(g, d));
        assertTrue(inner.isSelected(d));
        tree.addSelectionPath(path(a));
        assertTrue(top.isSelected(a));
        tree.removeSelectionPath(path(g, d));
        assertFalse(inner.isSelected(d));
        assertEquals(3, changes.size());
    }

    /**
     * After the move both graph selections are kept, and the tree shows them at their new paths
     * under g. A later setSelectionPath still replaces the selection, so c is cleared in the
     * graph.
     */
    @Test
    void treeChangesLeaveTheGraphSelectionAlone() {
        GraphTree tree = tree();
        tree.setSelectionPaths(new TreePath[]{path(a), path(g, c)});
        top.moveNodes(new VertexChain(a), inner);
        assertTrue(inner.isSelected(c));
        assertTrue(inner.isSelected(a));
        assertTrue(tree.isPathSelected(path(g, a)) && tree.isPathSelected(path(g, c)));
        tree.setSelectionPath(path(g, d));
        assertFalse(inner.isSelected(c));
    }

    /**
     * Lookups on the top graph answer from the context: the group flag, the parent group (null at
     * the top level) and margins. A plain node and a group get different margins.
     */
    @Test
    void dataMapsAnswerFromTheContext() {
        assertTrue(top.getLookup(GraphTreeContext.GROUP_KEY).getBool(g));
        assertEquals(Boolean.FALSE, top.getLookup(GraphTreeContext.GROUP_KEY).get(a));
        assertSame(g, top.getLookup(GraphTreeContext.PARENT_KEY).get(d));
        assertNull(top.getLookup(GraphTreeContext.PARENT_KEY).get(a));
        app.graph.DataLookup margins = top.getLookup(GraphTreeContext.MARGIN_KEY);
        assertEquals(new app.geom.Margins(15, 15, 15, 15), margins.get(a));
        assertEquals(new app.geom.Margins(20, 30, 70, 130), margins.get(g));
    }

    /**
     * The iterator over g starts at d and fails on the next hasNext after inner changes. A node
     * that is not a group gives an empty iterator whose next throws.
     */
    @Test
    void childIteratorFailsFastAfterAChange() {
        Iterator<?> it = context.childrenOf(g);
        assertSame(d, it.next());
        assertTrue(it.hasNext());
        inner.createNode();
        assertThrows(ConcurrentModificationException.class, it::hasNext);
        Iterator<?> done = context.childrenOf(a);
        assertFalse(done.hasNext());
        assertThrows(java.util.NoSuchElementException.class, done::next);
    }

    /**
     * Nine more top nodes give eleven children. Sorting compares text, so n10 comes before n2. A
     * rename that changes a node's place is sent as a remove at the old index and an insert at the
     * new one, and the tree selection is kept. G moves from 1 to 0, zz goes to the last index 10,
     * and a1 goes to the front of G's children.
     */
    @Test
    void aSortedModelOrdersByTextAndReportsAChangeAsMove() {
        GraphTree tree = tree();
        for (int i = 0; i < 9; i++) {
            top.createNode();
        }
        GraphTreeModel model = (GraphTreeModel) tree.getModel();
        model.setSorted(true);
        assertEquals("n10", GraphCellRenderer.textOf(model.getChild(top, 2)));
        assertEquals("n2", GraphCellRenderer.textOf(model.getChild(top, 3)));
        events.clear();
        tree.setSelectionPath(path(g));
        model.valueForPathChanged(path(g), "G");
        assertEquals(List.of("removed /graph G@1", "inserted /graph G@0"), events);
        assertSame(g, model.getChild(top, 0));
        assertTrue(tree.isPathSelected(path(g)));
        events.clear();
        top.getNodeRealizer(a).setLabel("zz");
        assertEquals(List.of("removed /graph zz@1", "inserted /graph zz@10"), events);
        assertEquals("graph G n10 n2 n3 n4 n5 n6 n7 n8 n9 zz", rows(tree));
        tree.expandPath(path(g));
        inner.setSelected(d, true);
        top.getNodeRealizer(a).setLabel("a");
        events.clear();
        inner.getNodeRealizer(d).setLabel("a1");
        assertEquals(List.of("removed /graph/G a1@1", "inserted /graph/G a1@0"), events);
        // The first 18 characters are exactly graph G a1 c a n10, the rows before n2.
        assertEquals("graph G a1 c a n10", rows(tree).substring(0, 18));
        assertTrue(tree.isPathSelected(path(g, d)));
    }

    /**
     * Drains the iterator into a list, keeping its order.
     */
    static List<Object> list(Iterator<?> it) {
        List<Object> l = new ArrayList<>();
        it.forEachRemaining(l::add);
        return l;
    }
}
