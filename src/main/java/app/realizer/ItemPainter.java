package app.realizer;

import java.awt.Graphics2D;

/**
 * Paints one item of a painting pass, in the given layer (-1 without layers).
 */
public interface ItemPainter {
    void paint(Graphics2D g, int layer, NodeRealizer nr);

    void paint(Graphics2D g, int layer, Globals er);
}
