/*
 * Holds the obstacles of one node in two lists, one ordered by the x and one by the y of their
 * bounds, together with direction and visited flags and two spare lists. insert keeps both orders
 * only if the lists given to the constructor are already sorted, and does nothing after clear.
 */
package app.layout.penalty;

import app.geom.Rect;
import java.util.ArrayList;

class SortedEdgeList {
    ArrayList xSorted;

    ArrayList ySorted;

    ArrayList spareX;

    ArrayList spareY;

    boolean forward;

    boolean visited;

    LayoutNode node;

    SortedEdgeList(LayoutNode node, boolean isForward, ArrayList sortedX, ArrayList sortedY) {
        this.xSorted = sortedX;
        this.ySorted = sortedY;
        this.node = node;
        this.spareX = new ArrayList();
        this.spareY = new ArrayList();
        this.forward = isForward;
        this.visited = false;
    }

    void clear() {
        xSorted = null;
        ySorted = null;
        spareX = null;
        spareY = null;
    }

    void insert(Obstacle entry) {
        if ((xSorted == null)
            || (ySorted == null)) {
            return;
        }

        // one list stays sorted by x, the other by y
        Rect bounds = entry.getBounds();
        double x = bounds.getX();
        double y;
        int idx = 0;

        xInsert:
        {
            // Each entry goes before the first element with a strictly greater coordinate, so
            // equal ones keep insertion order: x values [1, 3, 3, 5] and a new 3 put it at index
            // 3.
            for (; idx < xSorted.size(); ++idx) {
                double current = ((Obstacle) xSorted.get(idx)).getBounds().getX();
                if (EdgeCostBase.debug) {
                    y = current;
                    break xInsert;
                }
                if (current > x) {
                    break;
                }
            }

            xSorted.add(idx, entry);
            y = bounds.getY();
        }
        idx = 0;

        for (; idx < ySorted.size(); ++idx) {
            if (EdgeCostBase.debug) {
                break;
            }
            if (((Obstacle) ySorted.get(idx)).getBounds().getY() > y) {
                break;
            }
        }

        ySorted.add(idx, entry);
    }
}
