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
        paintGraph();
        selectiveRouting();
        selfCrossingRemoval();
        edgeRouting();
        costTerms();
        graphTree();
    }

    /** Routes three edges of a triangle, one of them around a fourth node standing in its way, and prints each edge's bends. */
    static void edgeRouting() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(0, 0, 40, 40);
        Vertex b = graph.createNode(200, 0, 40, 40);
        Vertex c = graph.createNode(100, 150, 40, 40);
        graph.createNode(90, -10, 60, 60);
        graph.createEdge(a, b);
        graph.createEdge(b, c);
        graph.createEdge(c, a);
        new app.layout.penalty.SegmentTest().doLayout(graph);
        System.out.println("SegmentTest (edge router):");
        for (Connector e : graph.edgeList()) {
            System.out.println("  " + e + " from " + graph.getSourcePoint(e) + " bends " + graph.getBendPoints(e)
                    + " to " + graph.getTargetPoint(e));
        }
    }

    /** Routes an edge past a node in its way, first with the node crossing cost at 0, then at its default, and prints both routes. */
    static void costTerms() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(0, 0, 20, 20);
        Vertex b = graph.createNode(200, 0, 20, 20);
        graph.createNode(90, -20, 20, 60);
        Connector e = graph.createEdge(a, b);
        System.out.println("Cost terms (node crossing cost 0, then 100):");
        for (double cost : new double[] {0, 100}) {
            app.layout.penalty.SegmentTest router = new app.layout.penalty.SegmentTest();
            router.getSettings().getCosts().setNodeCrossingCost(cost);
            router.doLayout(graph);
            System.out.println("  " + graph.getPathPoints(e));
        }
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

    /** Lays out a view graph of six labelled nodes, filled with a gradient, and paints it, with n0 selected, into a PNG file in the temp folder. */
    static void paintGraph() {
        app.realizer.RouteEdge graph = new app.realizer.RouteEdge();
        Vertex previous = null;
        for (int i = 0; i < 6; i++) {
            Vertex v = graph.createNode(i * 60, 0, 40, 30);
            graph.getNodeRealizer(v).setLabel("n" + i);
            graph.getNodeRealizer(v).setFillColor2(java.awt.Color.WHITE);
            if (previous != null) {
                graph.createEdge(previous, v);
            }
            previous = v;
        }
        new AspectRatioLayout().doLayout(graph);
        java.awt.Rectangle box = graph.getBoundingBox();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(box.width + 40, box.height + 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.translate(20 - box.x, 20 - box.y);
        app.realizer.GraphLayerPainter painter = new app.realizer.GraphLayerPainter();
        graph.setSelected(graph.getNode(0), true);
        painter.paint(g, graph);
        painter.paintSelection(g, graph);
        java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), "graph.png");
        try {
            javax.imageio.ImageIO.write(image, "png", file);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.out.println("GraphLayerPainter: painted " + file);
    }

    /** Routes a selected edge between two groups through their group nodes, then finds the nodes that face each other. */
    static void selectiveRouting() {
        app.realizer.RouteEdge graph = new app.realizer.RouteEdge();
        app.realizer.model.Hierarchy hierarchy = new app.realizer.model.Hierarchy();
        graph.setHierarchy(hierarchy);
        Vertex g1 = graph.createNode(0, 0, 100, 60);
        Vertex g2 = graph.createNode(200, 0, 100, 60);
        Vertex u = graph.createNode(20, 20, 20, 20);
        Vertex v = graph.createNode(220, 20, 20, 20);
        hierarchy.setParent(u, g1);
        hierarchy.setParent(v, g2);
        Connector e = graph.createEdge(u, v);
        graph.setSelected(e, true);
        new g.W.model.RouteModel(graph);
        app.realizer.SelectiveRouter router = new app.realizer.SelectiveRouter(graph);
        router.setEnabled(true);
        router.route();
        System.out.println("SelectiveRouter: " + e + " through " + graph.getModel().getRoute(e));
        System.out.println("FacingNodes: " + new app.realizer.FacingNodes().find(graph, null));
    }

    /** Gives an edge a route that loops back over its first segment; the partial router keeps it and the stage around it cuts the loop out. */
    static void selfCrossingRemoval() {
        Graph graph = new Graph();
        Connector e = graph.createEdge(graph.createNode(0, 0, 30, 30), graph.createNode(200, 0, 30, 30));
        graph.setBendPoints(e, new ItemList<>(List.of(new Point(120, 15), new Point(120, 50), new Point(80, 50),
                new Point(80, -10), new Point(150, -10), new Point(150, 15))));
        System.out.println("SelfCrossingRemover: bends before " + graph.getBendPoints(e));
        app.layout.penalty.SelfCrossingRemover stage = new app.layout.penalty.SelfCrossingRemover(new app.layout.penalty.RouteCleaner());
        app.layout.penalty.SegmentTest router = new app.layout.penalty.SegmentTest();
        router.setPartial(true);
        stage.setInnerLayouter(router);
        stage.doLayout(graph);
        System.out.println("SelfCrossingRemover: bends after  " + graph.getBendPoints(e));
    }

    /** Shows a graph whose group node holds two nodes in a GraphTree, moves a node into the group, selects one, prints the rows. */
    static void graphTree() {
        app.realizer.RouteEdge graph = new app.realizer.RouteEdge();
        graph.getNodeRealizer(graph.createNode(0, 0, 30, 30)).setLabel("a");
        Vertex group = graph.createNode(60, 0, 120, 80);
        graph.getNodeRealizer(group).setLabel("group");
        app.realizer.RouteEdge inner = new app.realizer.RouteEdge();
        group.setInnerGraph(inner);
        inner.getNodeRealizer(inner.createNode(70, 20, 30, 30)).setLabel("b");
        inner.getNodeRealizer(inner.createNode(130, 20, 30, 30)).setLabel("c");
        app.realizer.model.GraphTree tree = new app.realizer.model.GraphTree(new app.realizer.model.GraphTreeContext(graph));
        graph.moveNodes(new app.graph.VertexChain(graph.getNode(0)), inner);
        inner.setSelected(inner.getNode(1), true);
        tree.expandRow(1);
        System.out.println("GraphTree (* selected):");
        for (int row = 0; row < tree.getRowCount(); row++) {
            javax.swing.tree.TreePath path = tree.getPathForRow(row);
            System.out.println("  " + "  ".repeat(path.getPathCount() - 1) + (tree.isRowSelected(row) ? "* " : "")
                    + app.realizer.model.GraphCellRenderer.textOf(path.getLastPathComponent()));
        }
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
