package app.realizer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * A small picture of a view's whole graph with the part the view shows framed. With the client property
 * "Overview.AllowKeyboardNavigation" set to Boolean.TRUE, its keys zoom and scroll the view.
 */
public class Overview extends JComponent {
    final GraphView view;
    private final GraphLayerPainter painter = new GraphLayerPainter();

    public Overview(GraphView view) {
        this.view = view;
        setFocusable(true);
        addKeyListener(new OverviewKeyListener(this));
        view.addPropertyChangeListener(e -> repaint());
    }

    /** Scrolls the view so that its centre moves to the world point within the given number of seconds. */
    public void scrollCenterTo(double x, double y, double seconds) {
        view.scrollCenterTo(x, y, seconds);
    }

    protected void paintComponent(Graphics g) {
        RouteEdge graph = view.getGraph2D();
        Rectangle box = graph == null ? null : graph.getBoundingBox();
        if (box == null || box.width < 0) {
            return;
        }
        double scale = Math.min(getWidth() / Math.max(1.0, box.width), getHeight() / Math.max(1.0, box.height));
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(scale, scale);
        g2.translate(-box.x, -box.y);
        painter.paint(g2, graph);
        Point2D c = view.getCenter();
        double w = view.getWidth() / view.getZoom();
        double h = view.getHeight() / view.getZoom();
        g2.setColor(Color.RED);
        g2.draw(new Rectangle2D.Double(c.getX() - w / 2, c.getY() - h / 2, w, h));
        g2.dispose();
    }
}
