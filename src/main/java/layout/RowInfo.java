package layout;

import app.graph.ItemList;

import java.awt.geom.Rectangle2D;

/**
 * One row of the cut drawing: its nodes, its box, the edges that cross its end and how far it is moved.
 */
class RowInfo {
    /** The box of the row's contents before the move; empty (negative size) while the row holds nothing. */
    final Rectangle2D.Double bounds = new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
    double offsetX;
    double offsetY;
    int index;
    /** The x at which the row ends along the sweep. */
    double limit;
    final ItemList nodes = new ItemList();
    /** The path points whose segment from the row before crosses into the next row, stored on the lower row. */
    final ItemList crossings = new ItemList();
    /** The segments still open when the row was cut. */
    ItemList openPaths;

    RowInfo(double limit) {
        this.limit = limit;
    }
}
