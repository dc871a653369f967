package app.realizer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A canvas that shows a view graph through a GraphLayerPainter: the world point at its centre appears at the middle
 * of the component, scaled by the zoom. Its graph is the bound property "Graph2D".
 */
public class GraphView extends JComponent {
    private RouteEdge graph;
    private final GraphLayerPainter painter = new GraphLayerPainter();
    private double zoom = 1;
    private double centerX;
    private double centerY;
    private Timer scroller;

    public GraphView(RouteEdge graph) {
        this.graph = graph;
        setPreferredSize(new Dimension(400, 300));
        new ViewController(this);
    }

    public RouteEdge getGraph2D() {
        return graph;
    }

    public void setGraph2D(RouteEdge graph) {
        RouteEdge old = this.graph;
        this.graph = graph;
        firePropertyChange("Graph2D", old, graph);
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /** The world point shown at the middle of the view. */
    public Point2D getCenter() {
        return new Point2D.Double(centerX, centerY);
    }

    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
        updateView();
    }

    /** The size of the view in pixels. */
    public Dimension getViewSize() {
        return getSize();
    }

    /** The world point shown at the given pixel of the view. */
    public Point2D toWorld(Point p) {
        return new Point2D.Double(centerX + (p.x - getWidth() / 2.0) / zoom, centerY + (p.y - getHeight() / 2.0) / zoom);
    }

    /** Tells the graph the world area the view shows, and repaints. */
    public void updateView() {
        if (graph != null) {
            Point2D p = toWorld(new Point(0, 0));
            graph.setVisibleBounds(new Rectangle((int) p.getX(), (int) p.getY(), (int) Math.ceil(getWidth() / zoom),
                (int) Math.ceil(getHeight() / zoom)));
        }
        repaint();
    }

    /**
     * Moves the centre to the world point in steps that take the given number of seconds, or at once when that is
     * not positive. A new scroll stops the one under way.
     */
    public void scrollCenterTo(final double x, final double y, double seconds) {
        if (scroller != null) {
            scroller.stop();
        }
        final int steps = (int) Math.round(seconds * 25);
        if (steps <= 0) {
            setCenter(x, y);
            return;
        }
        final double x0 = centerX;
        final double y0 = centerY;
        scroller = new Timer(40, new ActionListener() {
            private int step;

            public void actionPerformed(ActionEvent e) {
                step++;
                setCenter(x0 + (x - x0) * step / steps, y0 + (y - y0) * step / steps);
                if (step == steps) {
                    ((Timer) e.getSource()).stop();
                }
            }
        });
        scroller.start();
    }

    protected void paintComponent(Graphics g) {
        if (graph == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(getWidth() / 2.0, getHeight() / 2.0);
        g2.scale(zoom, zoom);
        g2.translate(-centerX, -centerY);
        painter.paint(g2, graph);
        g2.dispose();
    }
}
