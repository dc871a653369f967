package app.realizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints the items of the selection pass without layers over what the normal pass drew: a frame around each item
 * in the selection colour while the pass is focused, in grey otherwise, so the item keeps its overlay.
 */
class SelectionItemPainter extends DefaultItemPainter {
    static final Color FOCUSED = new Color(0, 102, 255);
    static final Color UNFOCUSED = Color.GRAY;

    SelectionItemPainter(GraphLayerPainter owner) {
        super(owner);
    }

    @Override
    ItemState state() {
        return (ItemState) owner.getEdgeState();
    }

    @Override
    public void paint(Graphics2D g, int layer, NodeRealizer nr) {
        mark(g, nr);
    }

    @Override
    public void paint(Graphics2D g, int layer, Globals er) {
        mark(g, er);
    }

    private void mark(Graphics2D g, Globals r) {
        Rectangle2D.Double b = new Rectangle2D.Double();
        r.getBounds(b);
        g.setColor(state().isFocused() ? FOCUSED : UNFOCUSED);
        g.setStroke(new BasicStroke(2));
        g.draw(new Rectangle2D.Double(b.x - 2, b.y - 2, b.width + 4, b.height + 4));
    }
}
