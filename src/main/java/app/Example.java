package app;

import app.graph.Connector;
import app.graph.NodeCursor;
import app.graph.Vertex;
import layout.Graph;

/**
 * Runs each job of the library on a small graph and prints the result.
 */
public class Example {
    public static void main(String[] args) {
        Graph graph = new Graph();
        Vertex previous = null;
        for (int i = 0; i < 8; i++) {
            Vertex v = graph.createNode(i * 60, 0, 30, 30);
            if (previous != null) {
                graph.createEdge(previous, v);
            }
            previous = v;
        }
        print(graph);
    }

    static void print(Graph graph) {
        for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.advance()) {
            System.out.println(nc.node() + " " + graph.getNodeBounds(nc.node()));
        }
        for (Connector e : graph.edgeList()) {
            System.out.println(e + " " + graph.getPathPoints(e));
        }
    }
}
