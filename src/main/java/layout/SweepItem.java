package layout;

import app.graph.ItemList;

/**
 * An item met by the sweep along x that cuts a drawing into rows.
 */
abstract class SweepItem {
    /** The x at which the sweep meets the item. */
    double position;

    /** The far end of the item's extent along x. */
    double getEndPosition() {
        return position;
    }

    /** Records the item in the row that the sweep is filling. */
    abstract void handle(ItemList closedPaths, ItemList openPaths, RowInfo row, PathPoint[][] pathPoints, RowInfo[] nodeRows);
}
