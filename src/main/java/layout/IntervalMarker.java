package layout;

import app.graph.ItemList;

/**
 * Marks the start or the end of a run of nodes that overlap along x. A start marker reaches to the run's end.
 */
class IntervalMarker extends SweepItem {
    final boolean isStart;
    double end;

    IntervalMarker(double position, boolean isStart) {
        this.position = position;
        this.isStart = isStart;
        this.end = position;
    }

    @Override
    double getEndPosition() {
        return isStart ? end : position;
    }

    @Override
    void handle(ItemList closedPaths, ItemList openPaths, RowInfo row, PathPoint[][] pathPoints, RowInfo[] nodeRows) {
    }
}
