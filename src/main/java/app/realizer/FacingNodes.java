package app.realizer;

import app.graph.Vertex;
import layout.Graph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the pairs of nodes that face each other across free space, sweeping along both axes.
 */
public class FacingNodes extends SweepLineBase {
    /** Two facing nodes and the range across the sweep axis that they share. */
    public static class Pair {
        public final Vertex first;
        public final Vertex second;
        public final boolean topToBottom;
        public final double start;
        public final double limit;

        Pair(Vertex first, Vertex second, boolean topToBottom, double start, double limit) {
            this.first = first;
            this.second = second;
            this.topToBottom = topToBottom;
            this.start = start;
            this.limit = limit;
        }

        public String toString() {
            return first + (topToBottom ? " | " : " - ") + second + " [" + start + ", " + limit + "]";
        }
    }

    private final List<Pair> pairs = new ArrayList<>();

    /** The facing pairs among the nodes that meet the bounds (all nodes where it is null), sweeping x then y. */
    public List<Pair> find(Graph graph, Rectangle2D bounds) {
        pairs.clear();
        sweepIntervals(graph, graph.nodeList(), bounds, true);
        sweepIntervals(graph, graph.nodeList(), bounds, false);
        return new ArrayList<>(pairs);
    }

    protected void emitInterval(Vertex v1, Vertex v2, boolean topToBottom, double start, double limit) {
        pairs.add(new Pair(v1, v2, topToBottom, start, limit));
    }
}
