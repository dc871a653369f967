package app;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.NodeCursor;
import app.graph.Vertex;
import layout.AspectRatioLayout;
import layout.Graph;

import java.util.List;

/**
 * Runs each job of the library on a small graph and prints the result.
 */
public class Example {
    public static void main(String[] args) {
        aspectRatioLayout();
        dateHelper();
    }

    /** Cuts a wide row of eight nodes, one edge with bends, into rows near the ratio 1. */
    static void aspectRatioLayout() {
        Graph graph = new Graph();
        Vertex previous = null;
        for (int i = 0; i < 8; i++) {
            Vertex v = graph.createNode(i * 60, 0, 30, 30);
            if (previous != null) {
                Connector e = graph.createEdge(previous, v);
                if (i == 4) {
                    graph.setBendPoints(e, new ItemList<>(List.of(new Point(i * 60 - 30, -20), new Point(i * 60, -20))));
                }
            }
            previous = v;
        }
        new AspectRatioLayout().doLayout(graph);
        System.out.println("AspectRatioLayout:");
        print(graph);
    }

    /** Builds a date at midnight; its hidden zone name is empty in this copy, so the zone is GMT. */
    static void dateHelper() {
        System.out.println("e.I: " + com.intellij.I.c.e.I(0L, 2024, 2, 15).toInstant());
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
