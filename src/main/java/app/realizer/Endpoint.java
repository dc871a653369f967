package app.realizer;

import app.graph.Vertex;

/**
 * An entry of the sweep status: from this position up to the next entry, the range was last covered by the vertex
 * (none when null).
 */
public class Endpoint {
    public final double position;
    public final Vertex vertex;

    Endpoint(double position, Vertex vertex, Interval interval) {
        this.position = position;
        this.vertex = vertex;
    }
}
