package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.graph.Vertex;
import layout.Graph;

class FacingNodesTest {
    private static String names(Graph g, List<FacingNodes.Pair> pairs) {
        StringBuilder sb = new StringBuilder();
        for (FacingNodes.Pair p : pairs) {
            sb.append((char) ('A' + p.first.getIndex())).append(p.topToBottom ? "|" : "-")
                .append((char) ('A' + p.second.getIndex())).append(' ').append((int) p.start).append("..")
                .append((int) p.limit).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void reportsFacingPairsWithSharedRangeInBothDirectionsButNotHiddenOnes() {
        Graph g = new Graph();
        g.createNode(0, 0, 10, 10);   // A
        g.createNode(20, 5, 10, 10);  // B, partly in front of A
        g.createNode(40, 0, 10, 10);  // C
        g.createNode(0, 20, 10, 10);  // D, below A
        g.createNode(60, 0, 10, 10);  // E, sees only C: A and B are hidden behind it
        assertEquals("B|A 5..10 C|A 0..5 C|B 5..10 E|C 0..10 D-A 0..10", names(g, new FacingNodes().find(g, null)));
    }

    /** A node hidden behind one that starts at the same height is not reported, not even with an empty range. */
    @Test
    void aNodeHiddenFromTheSameHeightIsNotReported() {
        Graph g = new Graph();
        g.createNode(0, 0, 10, 10);   // A
        g.createNode(20, 0, 10, 20);  // B, hides A from C
        g.createNode(40, -5, 10, 10); // C
        assertEquals("B|A 0..10 C|B 0..5", names(g, new FacingNodes().find(g, null)));
    }

    @Test
    void skipsNodesOutsideTheBoundsAndBoxesThatTouch() {
        Graph g = new Graph();
        g.createNode(0, 0, 10, 10);   // A
        Vertex b = g.createNode(10, 0, 10, 10);  // B touches A
        g.createNode(40, 0, 10, 10);  // C
        assertEquals("C|B 0..10", names(g, new FacingNodes().find(g, null)));
        g.getNodeBounds(b).setLocation(100, 100);
        assertEquals("", names(g, new FacingNodes().find(g, new Rectangle2D.Double(-5, -5, 30, 30))));
        assertEquals("C|A 0..10", names(g, new FacingNodes().find(g, new Rectangle2D.Double(-5, -5, 60, 30))));
    }

    @Test
    void routeEstimateRunsStraightThroughTheMiddleOfTheRangeFacingNodesShare() {
        RouteEdge g = new RouteEdge();
        Vertex a = g.createNode(0, 0, 10, 10);
        Vertex b = g.createNode(40, 6, 10, 10);
        Vertex c = g.createNode(100, 100, 10, 10);
        Rectangle2D.Double r = new Rectangle2D.Double();
        Heuristics.estimate(a, b).getBounds(r);
        assertEquals(new Rectangle2D.Double(5, 8, 40, 0), r);
        Heuristics.estimate(a, c).getBounds(r);
        assertEquals(new Rectangle2D.Double(5, 5, 100, 100), r);
    }
}
