/*
 * Checks SelectiveRouter on RouteEdge graphs. With a RouteModel on the graph, each selected edge
 * gets a route from its source through the groups it leaves and enters to its target; with no
 * model, route only widens the selection by the edges joining the ends of selected edges and
 * creates no model. For an edge inside a nested graph, the route is written into a model on the
 * root graph.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import app.graph.Connector;
import app.graph.Vertex;
import app.realizer.model.Hierarchy;
import g.W.model.RouteModel;

class SelectiveRouterTest {
    @Test
    void routesSelectedEdgesThroughTheGroupsOfTheirEnds() {
        RouteEdge graph = new RouteEdge();
        Hierarchy hierarchy = new Hierarchy();
        graph.setHierarchy(hierarchy);
        Vertex g1 = graph.createNode(0, 0, 100, 100);
        Vertex g2 = graph.createNode(200, 0, 100, 100);
        Vertex u = graph.createNode(10, 10, 20, 20);
        Vertex v = graph.createNode(210, 10, 20, 20);
        Vertex w = graph.createNode(60, 10, 20, 20);
        hierarchy.setParent(u, g1);
        hierarchy.setParent(w, g1);
        hierarchy.setParent(v, g2);
        Connector uv = graph.createEdge(u, v);
        Connector uw = graph.createEdge(u, w);
        graph.createEdge(w, v);
        graph.setSelected(uv, true);
        graph.setSelected(uw, true);
        // The model is not kept; the assertions read it back through graph.getModel().
        new RouteModel(graph);

        SelectiveRouter router = new SelectiveRouter(graph);
        router.setEnabled(true);
        router.route();
        // u in g1 and v in g2 give a route that leaves g1 and enters g2; u and w share g1, so
        // their route is just the two ends.
        assertEquals(List.of(u, g1, g2, v), graph.getModel().getRoute(uv));
        assertEquals(List.of(u, w), graph.getModel().getRoute(uw));
        // 200 equals the distance between the centres of u at (20,20) and v at (220,20).
        assertEquals(200, new Heuristics(router).cost(u, v), 1e-9);
    }

    @Test
    void withoutTheSearchTheSelectionGrowsByTheEdgesBetweenItsEnds() {
        RouteEdge graph = new RouteEdge();
        Vertex a = graph.createNode();
        Vertex b = graph.createNode();
        Vertex c = graph.createNode();
        Connector ab = graph.createEdge(a, b);
        Connector ba = graph.createEdge(b, a);
        graph.createEdge(b, c);
        graph.setSelected(ab, true);
        SelectiveRouter router = new SelectiveRouter(graph);
        router.setEnabled(true);
        router.route();
        // ba joins ab because it links the same two nodes; bc does not, since c is not an end of
        // any selected edge.
        assertEquals(List.of(ab, ba), List.copyOf(router.selection));
        assertNull(graph.getModel());
    }

    @Test
    void routedEdgesTakeTheirEndsFromTheSourceModelAndTheTargetGetsAModel() {
        RouteEdge root = new RouteEdge();
        Vertex group = root.createNode(0, 0, 300, 300);
        Vertex top = root.createNode(400, 0, 20, 20);
        RouteEdge inner = new RouteEdge();
        group.setInnerGraph(inner);
        Vertex a = inner.createNode(10, 10, 20, 20);
        Vertex b = inner.createNode(100, 10, 20, 20);
        Connector ab = inner.createEdge(a, b);
        inner.setSelected(ab, true);
        // The inner model routes ab from a to top, a node of the root graph outside group.
        new RouteModel(inner).setRoute(ab, List.of(a, top));

        SelectiveRouter router = new SelectiveRouter(inner);
        router.setEnabled(true);
        router.route();
        // The root graph now has a model, and its route for ab climbs through group, the node
        // holding the inner graph, on the way to top.
        assertEquals(List.of(a, group, top), root.getModel().getRoute(ab));
    }
}
