package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.Vertex;
import java.util.List;
import layout.Graph;
import layout.Layouter;
import org.junit.jupiter.api.Test;

class SelfCrossingRemoverTest {

    /** Stands in for a router: gives each edge the path stored for it. */
    static class PathSetter implements Layouter {
        final java.util.Map<Connector, List<Point>> paths = new java.util.HashMap<>();

        public boolean canLayout(Graph graph) {
            return true;
        }

        public void doLayout(Graph graph) {
            paths.forEach((e, path) -> graph.setPoints(e, new ItemList<>(path)));
        }
    }

    static List<Point> points(double... xy) {
        Point[] result = new Point[xy.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return List.of(result);
    }

    Graph graph = new Graph();
    Vertex source = graph.createNode(0, 0, 30, 30);
    Vertex target = graph.createNode(200, 0, 30, 30);
    PathSetter core = new PathSetter();
    RouteCleaner cleaner = new RouteCleaner();
    SelfCrossingRemover remover = new SelfCrossingRemover(cleaner);

    {
        remover.setInnerLayouter(core);
    }

    // from the source centre right, a loop back over the first segment, then on to the target centre
    static final List<Point> LOOP = points(15, 15, 120, 15, 120, 50, 80, 50, 80, -10, 150, -10, 150, 15, 215, 15);

    @Test
    void cutsTheLoopAtTheFirstCrossingAndLeavesIgnoredEdges() {
        Connector e = graph.createEdge(source, target);
        Connector ignored = graph.createEdge(source, target);
        core.paths.put(e, LOOP);
        core.paths.put(ignored, LOOP);
        graph.addLookup(SelfCrossingRemover.IGNORED_EDGES_DP_KEY, key -> key == ignored);
        assertTrue(remover.canLayout(graph));
        remover.doLayout(graph);
        assertEquals(points(80, 15, 80, -10, 150, -10, 150, 15), graph.getBendPoints(e));
        assertEquals(new Point(15, 15), graph.getSourcePoint(e));
        assertEquals(new Point(215, 15), graph.getTargetPoint(e));
        assertEquals(LOOP, graph.getPathPoints(ignored));
    }

    @Test
    void crossingsWithinTheMinimalEndSegmentsAreKept() {
        // the segment x=190 crosses the last segment 10 before the target border, and
        // the segment x=40 crosses the first segment 10 after the source border
        List<Point> nearTarget = points(30, 15, 60, 15, 60, -20, 190, -20, 190, 40, 120, 40, 120, 15, 200, 15);
        List<Point> nearSource = points(30, 15, 110, 15, 110, 40, 40, 40, 40, -20, 170, -20, 170, 15, 200, 15);
        Connector last = graph.createEdge(source, target);
        Connector first = graph.createEdge(source, target);
        core.paths.put(last, nearTarget);
        core.paths.put(first, nearSource);
        LayoutItem item = new LayoutItem();
        item.setMinFirstSegmentLength(20);
        item.setMinLastSegmentLength(20);
        graph.addLookup(SelfCrossingRemover.LAYOUT_DESCRIPTOR_DP_KEY, key -> item);
        remover.doLayout(graph);
        assertEquals(nearTarget, graph.getPathPoints(last));
        assertEquals(nearSource, graph.getPathPoints(first));
        // without the minimal lengths both crossings are cut
        graph.removeLookup(SelfCrossingRemover.LAYOUT_DESCRIPTOR_DP_KEY);
        remover.doLayout(graph);
        assertEquals(points(30, 15, 60, 15, 60, -20, 190, -20, 190, 15, 200, 15), graph.getPathPoints(last));
        assertEquals(points(30, 15, 40, 15, 40, -20, 170, -20, 170, 15, 200, 15), graph.getPathPoints(first));
    }

    @Test
    void edgesSharingANetLoseACrossingTwoSegmentsApart() {
        Vertex below = graph.createNode(50, 60, 30, 30);
        // right, back up-left, then down across the first segment into the node below
        List<Point> path = points(30, 15, 90, 15, 65, -10, 65, 60);
        Connector shared = graph.createEdge(source, below);
        Connector partner = graph.createEdge(source, below);
        Connector alone = graph.createEdge(source, below);
        core.paths.put(shared, path);
        core.paths.put(alone, path);
        // segments two apart of which only one spans the other's line do not cross
        List<Point> apart = points(30, 15, 90, 15, 65, 40, 65, 60);
        core.paths.put(partner, apart);
        cleaner.setNet(shared, 1);
        cleaner.setNet(partner, 1);
        cleaner.setNet(alone, 2);
        remover.doLayout(graph);
        assertEquals(points(30, 15, 65, 15, 65, 60), graph.getPathPoints(shared));
        assertEquals(path, graph.getPathPoints(alone));
        assertEquals(apart, graph.getPathPoints(partner));
    }

    @Test
    void runsAroundTheRouter() {
        Vertex below = graph.createNode(100, 120, 30, 30);
        Connector e = graph.createEdge(source, below);
        remover.setInnerLayouter(new SegmentTest());
        assertTrue(remover.canLayout(graph));
        remover.doLayout(graph);
        List<Point> routed = graph.getPathPoints(e);
        assertFalse(graph.getBendPoints(e).isEmpty());
        // a route without crossings is left as the router made it
        new SegmentTest().doLayout(graph);
        assertEquals(routed, graph.getPathPoints(e));
    }
}
