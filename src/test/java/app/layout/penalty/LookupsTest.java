/*
 * Tests for small helpers of the penalty router: a route map that hides chosen edges, a box source
 * with a reader for its edges, maps that fall back to another map, a reader for dummy-node data, a
 * comparator that sorts keyed edges, and two boolean filters over edge layouts. Each test builds a
 * tiny graph or lambda-backed maps and runs a router where routes are needed. It then checks each
 * answer against values traced by hand.
 */
package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.Box;
import app.graph.DummyNode;
import app.graph.ValueMap;
import app.graph.Vertex;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import layout.Graph;
import org.junit.jupiter.api.Test;

class LookupsTest {

    /**
     * The map reads routes through a RouteModel over the router, so it answers null for every edge
     * until doLayout has run. After the run it returns the very RoutePath the router holds for the
     * valid edge. The edge placed in the invalid set still reads null even though the router
     * routed it.
     */
    @Test
    void invalidFixedEdgesReadAsAbsentFromTheRoutesFound() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(0, 0, 30, 30), b = graph.createNode(120, 80, 30, 30);
        app.graph.Connector valid = graph.createEdge(a, b), invalid = graph.createEdge(b, a);
        // a router that carries a descriptor routes like any other
        SegmentTest router = new PortLabelWrapper(new LayoutItem());
        InvalidEdgeFilterMap map = new InvalidEdgeFilterMap(new RouteModel(router), new HashSet<>(List.of(invalid)));
        assertNull(map.get(valid));
        router.doLayout(graph);
        assertInstanceOf(RoutePath.class, map.get(valid));
        assertSame(router.getEdgeRouting(valid), map.get(valid));
        assertNull(map.get(invalid));
    }

    @Test
    void boundsSourceBuildsFreshBoxesAndEdgesReadThem() {
        Graph graph = new Graph();
        int[] builds = {0};
        // The supplier runs again on every getBounds call, and builds grows each time. The first
        // box is therefore 4 wide and the second 5 wide, which shows that no box is cached.
        BoundsSource source = BoundsSource.create(graph, () -> new Box(2, 3, 4 + builds[0]++, 5));
        Box first = source.getBounds();
        Box second = source.getBounds();
        assertNotSame(first, second);
        assertEquals(5, second.getWidth());
        // The edges reader derives each max from position plus size. For the first box, x runs
        // from 2 to 2 + 4 = 6 and y from 3 to 3 + 5 = 8.
        RectangleEdges edges = new RectangleEdges();
        assertEquals(2, edges.minX(first));
        assertEquals(6, edges.maxX(first));
        assertEquals(3, edges.minY(first));
        assertEquals(8, edges.maxY(first));
    }

    /**
     * The primary map answers only "a". ChainedLookup asks the primary first and uses the fallback
     * only on null, and it goes straight to the fallback when the primary itself is null.
     * DefaultingLookup instead answers with the key itself, so "b" reads "b".
     */
    @Test
    void chainedAndDefaultingLookupsFallBack() {
        ValueMap primary = key -> key.equals("a") ? "A" : null;
        ValueMap fallback = key -> "fallback " + key;
        ChainedLookup chained = new ChainedLookup(primary, fallback);
        assertEquals("A", chained.get("a"));
        assertEquals("fallback b", chained.get("b"));
        assertEquals("fallback a", new ChainedLookup(null, fallback).get("a"));
        DefaultingLookup defaulting = new DefaultingLookup(primary);
        assertEquals("A", defaulting.get("a"));
        assertEquals("b", defaulting.get("b"));
    }

    /**
     * DummyNodeInfo reads every value by the vertex the dummy wraps, not by the dummy itself.
     * hasLabel needs both a LabelInfo and a true answer from its supplier, so the hidden vertex
     * fails on the second and the plain vertex on the first. Without a Grid the grid size reads 0,
     * and Grid(5) gives 5.
     */
    @Test
    void dummyNodeInfoReadsByTheDummysVertex() {
        app.graph.Graph graph = new app.graph.Graph();
        Vertex labelled = graph.createNode(), hidden = graph.createNode(), plain = graph.createNode();
        Box box = new Box(1, 2, 3, 4);
        Map<Object, Object> labels = new HashMap<>();
        labels.put(labelled, new LabelInfo(box, () -> true));
        labels.put(hidden, new LabelInfo(box, () -> false));
        List<Box> regions = List.of(box);
        DummyNodeInfo info = new DummyNodeInfo(v -> v == labelled ? regions : null, null, labels::get);
        DummyNode dummy = new DummyNode(labelled);
        assertSame(box, info.getBounds(dummy));
        assertSame(regions, info.getBlockedRegions(dummy));
        assertTrue(info.hasLabel(dummy));
        assertFalse(info.hasLabel(new DummyNode(hidden)));
        assertFalse(info.hasLabel(new DummyNode(plain)));
        assertNull(info.getBounds(new DummyNode(plain)));
        assertEquals(0, info.getGridSize(dummy));
        assertEquals(5, new DummyNodeInfo(labels::get, new Grid(5), labels::get).getGridSize(dummy));
    }

    /**
     * Edges sort ascending by their key. The two 2.0 keys stay in insertion order because
     * List.sort is stable. Comparing against something that is not a KeyedEdge throws
     * ClassCastException.
     */
    @Test
    void edgeKeyComparatorSortsBySortKey() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(), b = graph.createNode();
        KeyedEdge late = new KeyedEdge(graph.createEdge(a, b), 7.5);
        KeyedEdge early = new KeyedEdge(graph.createEdge(b, a), 2.0);
        KeyedEdge tie = new KeyedEdge(graph.createEdge(a, b), 2.0);
        List<KeyedEdge> edges = new ArrayList<>(List.of(late, early, tie));
        edges.sort(new EdgeKeyComparator(null));
        assertEquals(List.of(early, tie, late), edges);
        assertThrows(ClassCastException.class, () -> new EdgeKeyComparator(null).compare(late, "edge"));
    }

    @Test
    void fixedEdgeFilterKeepsEdgesWhoseRouteStillFits() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(0, 0, 30, 30), b = graph.createNode(120, 80, 30, 30);
        Vertex c = graph.createNode(0, 160, 30, 30);
        app.graph.Connector kept = graph.createEdge(a, b), moved = graph.createEdge(a, c);
        app.graph.Connector added = graph.createEdge(b, a);
        // This first full run routes kept, moved and added; later is created only afterwards, so
        // it never gets a route.
        SegmentTest router = new SegmentTest();
        router.doLayout(graph);
        app.graph.Connector later = graph.createEdge(c, a);
        // Moving c to (200, 200) leaves the stored route of moved ending at a cell its target no
        // longer touches.
        graph.getNodeBounds(c).setLocation(200, 200);
        // a run that routes none of them keeps the routes found before
        router.setPartial(true);
        router.doLayout(graph);
        HashSet<Object> fixed = new HashSet<>(List.of(kept, moved, added));
        HashSet<Object> original = new HashSet<>(List.of(kept, moved));
        // The filter needs an edge to be both in fixed and in original, and its stored route must
        // still reach its nodes. An edge with no route that was never fixed passes.
        FixedEdgeFilter filter = new FixedEdgeFilter(graph, fixed, original, router);
        assertTrue(filter.getBool(graph.getEdgeLayout(kept)));
        // its target moved away from the route's last cell
        assertFalse(filter.getBool(graph.getEdgeLayout(moved)));
        // its route fits, but it was not fixed from the start
        assertFalse(filter.getBool(graph.getEdgeLayout(added)));
        // not fixed and never routed
        assertTrue(filter.getBool(graph.getEdgeLayout(later)));
        // The filter answers only for edge layouts; a plain Connector reads false.
        assertFalse(filter.getBool(kept));
    }

    /**
     * Only the edge marked in the selection map reads true. The filter answers false for a bare
     * Connector and for an EdgeLayout that belongs to no edge of the graph.
     */
    @Test
    void selectedEdgeFilterAnswersForEdgeLayouts() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(0, 0, 30, 30), b = graph.createNode(120, 80, 30, 30);
        app.graph.Connector selected = graph.createEdge(a, b), other = graph.createEdge(b, a);
        graph.getSelectedEdges().set(selected, Boolean.TRUE);
        SelectedEdgeFilter filter = new SelectedEdgeFilter(new PolylineRouter(graph, new SegmentTest()), graph.getSelectedEdges());
        assertTrue(filter.getBool(graph.getEdgeLayout(selected)));
        assertFalse(filter.getBool(graph.getEdgeLayout(other)));
        assertFalse(filter.getBool(selected));
        assertFalse(filter.getBool(new app.layout.EdgeLayout()));
    }
}
