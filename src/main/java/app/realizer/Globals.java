package app.realizer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The realizer of one item of a view graph: its bounds, its location and how it paints itself. Node and edge
 * realizers extend it. The two static flags stay false; set, they stop painting loops and walks after one step.
 */
public abstract class Globals {
    public static boolean singlePass;
    public static boolean singleStep;

    /** The graph that holds the item. */
    protected final RouteEdge graph;

    protected Globals(RouteEdge graph) {
        this.graph = graph;
    }

    /** Stores into the given rectangle the area that painting the item covers. */
    public abstract void getBounds(Rectangle2D.Double bounds);

    public abstract double getX();

    public abstract double getY();

    public abstract void paint(Graphics2D g);

    /** Paints a quick, plain look of the item. */
    public abstract void paintSloppy(Graphics2D g);
}
