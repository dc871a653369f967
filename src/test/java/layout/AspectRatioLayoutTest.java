/*
 * Exercises AspectRatioLayout on small graphs drawn as one long row or column. The checks are that
 * it cuts the drawing into rows near the wanted ratio or a fixed width, turns or keeps alternate
 * rows, and moves ports and bends with them. They also check that edges between rows are routed
 * around the row ends. The helpers build the row graph, read node bounds, snapshot all bounds and
 * edge paths as one string, and test overlap and the bounding-box ratio. The snapshot serves as
 * the before/after comparison for layouts that must change nothing and as the failure message.
 */
package layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.Vertex;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AspectRatioLayoutTest {

    /** Eight 30x30 nodes in a row, 60 apart, with edges between neighbours. */
    private static Graph row(int count) {
        // Node i sits at x = 60i, so eight nodes span 0 to 450 and are 30 high, a ratio of 15.
        // Edge i joins node i to node i+1.
        Graph graph = new Graph();
        for (int i = 0; i < count; i++) {
            graph.createNode(i * 60, 0, 30, 30);
            if (i > 0) {
                graph.createEdge(graph.getNode(i - 1), graph.getNode(i));
            }
        }
        return graph;
    }

    private static NodeBounds box(Graph graph, int node) {
        return graph.getNodeBounds(graph.getNode(node));
    }

    /**
     * Nodes come first, then each edge's full path, so any moved node or route point changes the
     * string.
     */
    private static String boxes(Graph graph) {
        StringBuilder s = new StringBuilder();
        for (Vertex v : graph.nodeList()) {
            s.append(graph.getNodeBounds(v));
        }
        for (Connector e : graph.edgeList()) {
            s.append(graph.getPathPoints(e));
        }
        return s.toString();
    }

    private static void assertNoOverlap(Graph graph) {
        List<Vertex> nodes = graph.nodeList();
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                NodeBounds a = graph.getNodeBounds(nodes.get(i));
                NodeBounds b = graph.getNodeBounds(nodes.get(j));
                // Strict comparisons let boxes that only touch pass; only a shared interior counts
                // as overlap.
                assertFalse(a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height,
                        a + " overlaps " + b);
            }
        }
    }

    /**
     * Width over height of the whole drawing. Tests accept 0.7 to 1.4 as close to square.
     */
    private static double ratio(Graph graph) {
        java.awt.Rectangle r = graph.getBoundingBox();
        return r.width / (double) r.height;
    }

    @Test
    void wideDrawingIsCutIntoRowsNearTheRatioAndOddRowsAreTurned() {
        Graph graph = row(8);
        // Edge 3 joins n3 and n4, and its bends run above the row.
        Connector bent = graph.edgeList().get(3);
        graph.setBendPoints(bent, new ItemList<>(List.of(new Point(210, -20), new Point(240, -20))));
        // Edge 2, from n2 to n3, gets a target port offset of (0, 10).
        graph.setTargetOffset(graph.edgeList().get(2), new Point(0, 10));
        new AspectRatioLayout().doLayout(graph);

        assertTrue(ratio(graph) > 0.7 && ratio(graph) < 1.4, "ratio " + ratio(graph));
        assertNoOverlap(graph);
        // n0..n2 stay in row 0; n3 and n4 form row 1, turned: n3 now lies right of n4, its port offset is negated
        assertEquals(0, box(graph, 2).y);
        assertTrue(box(graph, 3).y >= 40 && box(graph, 3).y == box(graph, 4).y);
        assertTrue(box(graph, 3).x > box(graph, 4).x);
        assertEquals(new Point(0, -10), graph.getTargetOffset(graph.edgeList().get(2)));
        // the turned offset is (-0.0, -10), which must hash as it equals
        assertEquals(new Point(0, -10).hashCode(), graph.getTargetOffset(graph.edgeList().get(2)).hashCode());
        // the bends of the turned edge now lie below its nodes
        for (Point p : graph.getBendPoints(bent)) {
            assertTrue(p.y > box(graph, 3).y + 30, "bend " + p);
        }
        // the edge leaving row 0 runs around the row's end, right of every node of both rows
        double right = 0;
        for (int i = 0; i < 5; i++) {
            right = Math.max(right, box(graph, i).x + 30);
        }
        double maxX = 0;
        for (Point p : graph.getBendPoints(graph.edgeList().get(2))) {
            maxX = Math.max(maxX, p.x);
        }
        assertTrue(maxX > right, "detour at " + maxX + ", nodes end at " + right);
    }

    /** Two edges leave row 0 at different heights: each gets its own track, the upper one outside. */
    @Test
    void edgesLeavingARowGetTheirOwnTracks() {
        // The two n2→n3 edges have ports 10 above and 10 below. The first bend of each gives the x
        // of its vertical track.
        Graph graph = row(8);
        Connector upper = graph.edgeList().get(2);
        Connector lower = graph.createEdge(graph.getNode(2), graph.getNode(3));
        graph.setSourceOffset(upper, new Point(0, -10));
        graph.setTargetOffset(upper, new Point(0, -10));
        graph.setSourceOffset(lower, new Point(0, 10));
        graph.setTargetOffset(lower, new Point(0, 10));
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setFixedWidth(true);
        layout.setTargetWidth(200);
        layout.doLayout(graph);

        double upperX = graph.getBendPoints(upper).get(0).x;
        double lowerX = graph.getBendPoints(lower).get(0).x;
        // Neighbouring tracks lie exactly edgeSpacing apart, with the upper edge's track further
        // right.
        assertEquals(layout.getEdgeSpacing(), upperX - lowerX, 1e-9);
        // mirrored into row 1, the outer track ends below the inner one, so the two do not cross
        assertTrue(graph.getTargetPoint(upper).y > graph.getTargetPoint(lower).y);
    }

    @Test
    void fixedWidthCutsRowsAtTargetWidthEvenWhenTheRatioIsMet() {
        // Eight nodes spanning 450 cannot fit a width of 200 in fewer than three rows, and the
        // test expects exactly three. A ratio of 100 alone would leave this ratio-15 drawing as it
        // is.
        Graph graph = row(8);
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setFixedWidth(true);
        layout.setTargetWidth(200);
        layout.setAspectRatio(100);
        layout.doLayout(graph);

        List<Double> rows = new ArrayList<>();
        for (Vertex v : graph.nodeList()) {
            if (!rows.contains(graph.getNodeBounds(v).y)) {
                rows.add(graph.getNodeBounds(v).y);
            }
        }
        assertEquals(3, rows.size(), boxes(graph));
        // A row may reach past the target width by at most one node spacing.
        assertTrue(graph.getBoundingBox().width <= 200 + layout.getNodeSpacing(), boxes(graph));
        assertNoOverlap(graph);
    }

    @Test
    void verticalModeKeepsRowsAndRunsEdgesUnderTheRowIntoTheNext() {
        // Vertical mode with the same cut: rows are not turned, so n3 stays left of n4 and the
        // port offset keeps its sign.
        Graph graph = row(8);
        graph.setTargetOffset(graph.edgeList().get(2), new Point(0, 10));
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setHorizontal(false);
        layout.setFixedWidth(true);
        layout.setTargetWidth(200);
        layout.doLayout(graph);

        NodeBounds n3 = box(graph, 3);
        assertTrue(n3.x < box(graph, 4).x && n3.y > 30);
        assertEquals(new Point(0, 10), graph.getTargetOffset(graph.edgeList().get(2)));
        // n2 -> n3: right of row 0, under it, left of row 1, then into n3
        List<Point> bends = graph.getBendPoints(graph.edgeList().get(2));
        assertTrue(bends.stream().anyMatch(p -> p.x > box(graph, 2).x + 30));
        assertTrue(bends.stream().anyMatch(p -> p.y > 30 && p.y < n3.y));
        assertTrue(bends.stream().anyMatch(p -> p.x < n3.x));
        assertNoOverlap(graph);
    }

    @Test
    void transposedCutsATallDrawingIntoColumns() {
        // Nodes sit at y = 60i, so the drawing is 30 wide and 450 high. Transposed mode cuts it
        // into columns and carries the bend on edge 3 along.
        Graph graph = new Graph();
        for (int i = 0; i < 8; i++) {
            graph.createNode(0, i * 60, 30, 30);
            if (i > 0) {
                graph.createEdge(graph.getNode(i - 1), graph.getNode(i));
            }
        }
        graph.setBendPoints(graph.edgeList().get(3), new ItemList<>(List.of(new Point(-20, 210), new Point(-20, 240))));
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setTransposed(true);
        layout.doLayout(graph);

        assertTrue(ratio(graph) > 0.7 && ratio(graph) < 1.4, boxes(graph));
        assertNoOverlap(graph);
        // the boxes keep their 30x30 size and the drawing stays where it was on the row axis
        assertEquals(30, box(graph, 5).width);
        // Before the layout the last node ends at 420 + 30 = 450, and the bottom of the drawing is
        // expected to stay there.
        assertEquals(450, graph.getBoundingBox().getMaxY());
    }

    @Test
    void innerLayouterRunsFirstAndDecidesCanLayout() {
        // All nodes start stacked at the origin, so the drawing has no gap to cut until the inner
        // layouter spreads them.
        Graph graph = row(8);
        for (Vertex v : graph.nodeList()) {
            graph.getNodeBounds(v).setLocation(0, 0);
        }
        AspectRatioLayout layout = new AspectRatioLayout();
        // Without an inner layouter canLayout is true. With an inner layouter that refuses, the
        // outer layout refuses too.
        assertTrue(layout.canLayout(graph));
        layout.setInnerLayouter(new Layouter() {
            public boolean canLayout(Graph g) {
                return false;
            }

            public void doLayout(Graph g) {
                for (Vertex v : g.nodeList()) {
                    // Spreads the nodes back to x = 60 times their index, giving the 450-wide row
                    // that the outer layout then cuts.
                    g.getNodeBounds(v).setLocation(v.getIndex() * 60, 0);
                }
            }
        });
        assertFalse(layout.canLayout(graph));
        layout.doLayout(graph);
        assertTrue(ratio(graph) < 2, boxes(graph));
        assertNoOverlap(graph);
    }

    @Test
    void drawingsWithoutAGapOrWithinTheRatioAreLeftAsTheyWere() {
        AspectRatioLayout layout = new AspectRatioLayout();
        // An empty graph and null are both accepted without error.
        layout.doLayout(new Graph());
        layout.doLayout(null);

        Graph overlapping = new Graph();
        // The three 300-wide boxes overlap along x (0 to 300, 250 to 550, 500 to 800). There is no
        // gap to cut at, so even a target width of 100 changes nothing.
        overlapping.createNode(0, 0, 300, 30);
        overlapping.createNode(250, 50, 300, 30);
        overlapping.createNode(500, 100, 300, 30);
        overlapping.createEdge(overlapping.getNode(0), overlapping.getNode(2));
        String before = boxes(overlapping);
        layout.setFixedWidth(true);
        layout.setTargetWidth(100);
        layout.doLayout(overlapping);
        assertEquals(before, boxes(overlapping));

        Graph wide = row(8);
        before = boxes(wide);
        AspectRatioLayout loose = new AspectRatioLayout();
        // The row's ratio of 15 is already under 20, so nothing is moved.
        loose.setAspectRatio(20);
        loose.doLayout(wide);
        assertEquals(before, boxes(wide));
    }

    @Test
    void negativeSpacingAndNonPositiveRatioAreRefused() {
        AspectRatioLayout layout = new AspectRatioLayout();
        assertThrows(IllegalArgumentException.class, () -> layout.setNodeSpacing(-1));
        assertThrows(IllegalArgumentException.class, () -> layout.setEdgeSpacing(-0.5));
        assertThrows(IllegalArgumentException.class, () -> layout.setAspectRatio(0));
    }

    /**
     * A bent edge whose segment from the bend crosses the cut: the next row starts at the height where that
     * segment crosses, so the row after it lies nodeSpacing below the lowest route point (createRow, 720).
     */
    @Test
    void rowBoundsUseTheHeightWhereABentSegmentCrossesTheCut() {
        Graph graph = row(8);
        // Edge n2→n4 gets one bend at (170, -60). The test takes n3 to n5 as the second row and n6
        // as the start of the third.
        Connector bent = graph.createEdge(graph.getNode(2), graph.getNode(4));
        graph.setBendPoints(bent, new ItemList<>(List.of(new Point(170, -60))));
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setFixedWidth(true);
        layout.setTargetWidth(200);
        layout.doLayout(graph);

        double lowest = 0;
        // Bottom of the second row's nodes, n3 to n5.
        for (int i = 3; i <= 5; i++) {
            lowest = Math.max(lowest, box(graph, i).getMaxY());
        }
        for (Point p : graph.getBendPoints(bent)) {
            // Only route points below the top of n3 count toward that row's height.
            if (p.y > box(graph, 3).y) {
                lowest = Math.max(lowest, p.y);
            }
        }
        assertEquals(lowest + layout.getNodeSpacing(), box(graph, 6).y, 1e-9, boxes(graph));
    }

    /** A gap wider than two rows with no edge across it must not leave empty rows that overlap (computeOffsets). */
    @Test
    void aLongGapStartsOneRowBelowThePrevious() {
        Graph graph = new Graph();
        // Nodes 3 to 5 start at 900, leaving a gap of 750 after node 2 with no edge across it.
        double[] xs = {0, 60, 120, 900, 960, 1020};
        for (double x : xs) {
            graph.createNode(x, 0, 30, 30);
        }
        graph.createEdge(graph.getNode(0), graph.getNode(1));
        graph.createEdge(graph.getNode(3), graph.getNode(4));
        AspectRatioLayout layout = new AspectRatioLayout();
        layout.setFixedWidth(true);
        layout.setTargetWidth(200);
        layout.doLayout(graph);

        assertNoOverlap(graph);
        // n3 starts one row below the first row, at y 40, not further down for the width of the
        // gap.
        assertEquals(40, box(graph, 3).y, boxes(graph));
    }

    /** A wide gap with an edge across it is cut like the rest, in both modes; no segment runs through a node. */
    @Test
    void aWideGapWithAnEdgeAcrossIsCutToTheRatioOrTheTargetWidth() {
        // Runs once cutting by ratio and once cutting at target width 200.
        for (boolean fixed : new boolean[] {false, true}) {
            Graph graph = new Graph();
            for (int i = 0; i < 10; i++) {
                // Nodes 0 to 4 sit at x 0 to 240 and nodes 5 to 9 at x 1500 to 1740, so edge 4→5
                // spans the gap.
                graph.createNode(i < 5 ? i * 60 : 1200 + i * 60, 0, 30, 30);
                if (i > 0) {
                    graph.createEdge(graph.getNode(i - 1), graph.getNode(i));
                }
            }
            AspectRatioLayout layout = new AspectRatioLayout();
            layout.setFixedWidth(fixed);
            layout.setTargetWidth(200);
            layout.doLayout(graph);

            assertTrue(fixed ? graph.getBoundingBox().width <= 200 + layout.getNodeSpacing()
                    : ratio(graph) > 0.7 && ratio(graph) < 1.4, boxes(graph));
            assertNoOverlap(graph);
            for (Connector e : graph.edgeList()) {
                List<Point> path = graph.getPathPoints(e);
                for (int k = 1; k < path.size(); k++) {
                    Point p = path.get(k - 1), q = path.get(k);
                    for (Vertex v : graph.nodeList()) {
                        NodeBounds b = graph.getNodeBounds(v);
                        // A segment passes only if its bounding box lies fully to one side of
                        // every node other than the edge's own ends.
                        assertTrue(v == e.source() || v == e.target() || Math.max(p.x, q.x) <= b.x
                                || Math.min(p.x, q.x) >= b.getMaxX() || Math.max(p.y, q.y) <= b.y
                                || Math.min(p.y, q.y) >= b.getMaxY(), p + "-" + q + " runs through " + b);
                    }
                }
            }
        }
    }
}
