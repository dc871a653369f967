/*
 * Tests BackoffTimer, built from a start time and a deadline, whose check returns true once the
 * deadline has passed, and its use in the route search. The timer reads the clock only on some
 * ticks, so a check can return false even after the deadline. An edge whose item allows no time
 * gets no routing and no bends, while the other edge is still routed.
 */
package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Connector;
import app.graph.Vertex;
import layout.Graph;
import org.junit.jupiter.api.Test;

class BackoffTimerTest {

    @Test
    void endsALoopThatRunsPastItsTimeLimit() {
        // A deadline 40 ms after start; the loop must stop within 40 to 1000 ms, after more than
        // 50 checks.
        long start = System.currentTimeMillis();
        BackoffTimer timer = new BackoffTimer(start, start + 40);
        long steps = 0;
        while (!timer.check()) {
            steps++;
        }
        assertTrue(timer.elapsed() >= 40, "stopped after " + timer.elapsed() + " ms");
        assertTrue(timer.elapsed() < 1000, "stopped after " + timer.elapsed() + " ms");
        assertTrue(steps > 50);
    }

    @Test
    void readsTheClockOnlyOnScheduledTicks() {
        // The start is 1000 ms in the past, so the deadline has already passed; even so the first
        // 49 checks return false and only the 50th returns true.
        long start = System.currentTimeMillis() - 1000;
        BackoffTimer timer = new BackoffTimer(start, start + 10);
        for (int i = 1; i < 50; i++) {
            assertFalse(timer.check(), "tick " + i);
        }
        assertTrue(timer.check());
        // the deadline moved on by the original span, so the next scheduled tick is not due yet
        assertFalse(timer.check());
    }

    @Test
    void theSearchGivesUpOnAnEdgePastItsTimeLimit() {
        Graph graph = new Graph();
        Vertex[] nodes = new Vertex[9];
        // A 3 by 3 grid of 30 by 30 nodes spaced 60 apart, for example i = 8 at (120, 120); the
        // two diagonal edges, 0 to 8 and 6 to 2, cross the middle.
        for (int i = 0; i < 9; i++) {
            nodes[i] = graph.createNode(i % 3 * 60, i / 3 * 60, 30, 30);
        }
        Connector late = graph.createEdge(nodes[0], nodes[8]);
        Connector timely = graph.createEdge(nodes[6], nodes[2]);
        LayoutItem noTime = new LayoutItem();
        noTime.setMaximumDuration(0);
        // The lookup gives the zero-duration item only to late; any other edge gets null.
        graph.addLookup(PathSearch.DESCRIPTOR_KEY, e -> e == late ? noTime : null);
        SegmentTest router = new SegmentTest();
        router.doLayout(graph);
        assertNull(router.getEdgeRouting(late));
        assertTrue(graph.getBendPoints(late).isEmpty());
        assertNotNull(router.getEdgeRouting(timely));
        assertFalse(graph.getBendPoints(timely).isEmpty());
    }
}
