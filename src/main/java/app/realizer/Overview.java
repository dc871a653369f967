package app.realizer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A component over a view that shows the view's whole graph. With the client property
 * "Overview.AllowKeyboardNavigation" set to Boolean.TRUE, its keys zoom and scroll the view.
 */
public class Overview extends JComponent {
    final GraphView view;

    public Overview(GraphView view) {
        this.view = view;
        setFocusable(true);
        addKeyListener(new OverviewKeyListener(this));
    }

    /** Scrolls the view so that its centre moves to the world point within the given number of seconds. */
    public void scrollCenterTo(double x, double y, double seconds) {
        view.scrollCenterTo(x, y, seconds);
    }

    protected void paintComponent(Graphics g) {
        RouteEdge graph = view.getGraph2D();
        Rectangle box = graph == null ? null : graph.getBoundingBox();
        if (box == null || box.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        double scale = Math.min(getWidth() / (double) box.width, getHeight() / (double) box.height);
        g2.scale(scale, scale);
        g2.translate(-box.x, -box.y);
        new GraphLayerPainter().paint(g2, graph);
        g2.dispose();
    }
}
