package app.realizer;

/**
 * Paints the items of the selection pass layer by layer, as SelectionItemPainter does.
 */
class SelectionNodePainter extends SelectionItemPainter {
    SelectionNodePainter(GraphLayerPainter owner) {
        super(owner);
    }
}
