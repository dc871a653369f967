package app.realizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks painted over the nodes of a view graph, such as a highlighted region. Each paint clears it and gives it the
 * painted area as bounds; when a mark lies there, it is applied to the nodes in that area, and each of them paints
 * the marks inside its outline.
 */
public class Overlay {
    private final List<Shape> marks = new ArrayList<>();
    private final List<Shape> inBounds = new ArrayList<>();
    private final Color color;

    public Overlay(Color color) {
        this.color = color;
    }

    public void add(Shape mark) {
        marks.add(mark);
    }

    /** Forgets the marks found within the last bounds. */
    public void clear() {
        inBounds.clear();
    }

    /** Keeps the marks that meet the rectangle between the two corners. */
    public void setBounds(double minX, double minY, double maxX, double maxY) {
        inBounds.clear();
        for (Shape mark : marks) {
            if (mark.intersects(minX, minY, maxX - minX, maxY - minY)) {
                inBounds.add(mark);
            }
        }
    }

    /** The number of marks within the bounds. */
    public int size() {
        return inBounds.size();
    }

    /** Paints the marks within the bounds, cut to the given outline. */
    public void paint(Graphics2D g, Shape outline) {
        Shape clip = g.getClip();
        g.clip(outline);
        g.setColor(color);
        for (Shape mark : inBounds) {
            g.fill(mark);
        }
        g.setClip(clip);
    }
}
