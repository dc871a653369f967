package app.realizer;

/**
 * Paints the items of the normal pass layer by layer, as DefaultItemPainter does.
 */
class DefaultNodePainter extends DefaultItemPainter {
    DefaultNodePainter(GraphLayerPainter owner) {
        super(owner);
    }
}
