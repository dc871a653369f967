package app.realizer;

import app.graph.Vertex;

/**
 * A sweep event: where a node's box starts or ends along the sweep axis, with its extent across that axis.
 */
class Interval implements Comparable<Interval> {
    final double coordinate;
    final Vertex vertex;
    final boolean start;
    final double position;
    final double limit;

    Interval(double coordinate, Vertex vertex, boolean start, double position, double limit) {
        this.coordinate = coordinate;
        this.vertex = vertex;
        this.start = start;
        this.position = position;
        this.limit = limit;
    }

    /** Orders by coordinate; at the same coordinate starts come first, so boxes that touch do not face each other. */
    public int compareTo(Interval o) {
        int c = Double.compare(coordinate, o.coordinate);
        return c != 0 ? c : Boolean.compare(o.start, start);
    }
}
