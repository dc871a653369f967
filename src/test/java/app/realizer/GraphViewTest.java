package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GraphViewTest {
    private static String fillAt(GraphView view, int... xy) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        view.paint(g);
        g.dispose();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < xy.length; i += 2) {
            sb.append(image.getRGB(xy[i], xy[i + 1]) == Color.WHITE.getRGB() ? '.' : '#');
        }
        return sb.toString();
    }

    @Test
    void showsTheWorldPointAtItsCentreInTheMiddleScaledByTheZoom() {
        RouteEdge graph = new RouteEdge();
        graph.createNode(40, 0, 20, 20);
        GraphView view = new GraphView(graph);
        view.setSize(200, 100);
        assertEquals("#.", fillAt(view, 150, 60, 100, 50));
        view.setCenter(50, 10);
        view.setZoom(2);
        assertEquals("##.", fillAt(view, 100, 50, 115, 65, 125, 50));
    }
}
