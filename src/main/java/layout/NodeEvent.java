package layout;

import app.geom.Geometry;
import app.graph.ItemList;
import app.graph.Vertex;

import java.awt.geom.Rectangle2D;

/**
 * The left (start) or right (end) edge of a node's box.
 */
class NodeEvent extends SweepItem {
    final Vertex node;
    final boolean isStart;

    NodeEvent(Vertex node, double position, boolean isStart) {
        this.node = node;
        this.position = position;
        this.isStart = isStart;
    }

    /** The start event puts the node and its box into the row. */
    @Override
    void handle(ItemList closedPaths, ItemList openPaths, RowInfo row, PathPoint[][] pathPoints, RowInfo[] nodeRows) {
        if (isStart) {
            nodeRows[node.getIndex()] = row;
            row.nodes.add(node);
            NodeBounds box = ((Graph) node.getGraph()).getNodeBounds(node);
            Geometry.union(row.bounds, new Rectangle2D.Double(box.x, box.y, box.width, box.height), row.bounds);
        }
    }
}
