package app.realizer;

import java.awt.Graphics2D;

/**
 * Paints the items of the normal pass without layers: through the painter's plain hooks, or its sloppy ones
 * while the pass is hovered.
 */
class DefaultItemPainter implements ItemPainter {
    final GraphLayerPainter owner;

    DefaultItemPainter(GraphLayerPainter owner) {
        this.owner = owner;
    }

    /** The pass whose flags rule this painter. */
    ItemState state() {
        return (ItemState) owner.getNodeState();
    }

    @Override
    public void paint(Graphics2D g, int layer, NodeRealizer nr) {
        if (state().isHovered()) {
            owner.paintNodeItemSloppy(g, layer, nr);
        } else {
            owner.paintNodeItem(g, layer, nr);
        }
    }

    @Override
    public void paint(Graphics2D g, int layer, Globals er) {
        if (state().isHovered()) {
            owner.paintEdgeItemSloppy(g, layer, er);
        } else {
            owner.paintEdgeItem(g, layer, er);
        }
    }
}
