package layout;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.NodeCursor;

/**
 * Reflects a drawing: code 1 mirrors it across the y axis (x becomes -x), code 2 across the diagonal (x and y
 * swap). Each reflection is its own inverse, so restore undoes transform on whatever the drawing is by then.
 */
public class GraphTransformer {
    private final byte code;

    public GraphTransformer(byte code) {
        this.code = code;
    }

    public void transform(Graph graph) {
        for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.advance()) {
            NodeBounds box = graph.getNodeBounds(nc.node());
            if (code == 1) {
                box.setLocation(-box.x - box.width, box.y);
            } else {
                box.setLocation(box.y, box.x);
                box.setSize(box.height, box.width);
            }
        }
        for (Connector e : graph.edgeList()) {
            graph.setSourceOffset(e, reflect(graph.getSourceOffset(e)));
            graph.setTargetOffset(e, reflect(graph.getTargetOffset(e)));
            ItemList<Point> bends = new ItemList<>();
            for (Point p : graph.getBendPoints(e)) {
                bends.add(reflect(p));
            }
            graph.setBendPoints(e, bends);
        }
    }

    public void restore(Graph graph) {
        transform(graph);
    }

    private Point reflect(Point p) {
        return code == 1 ? new Point(-p.x, p.y) : new Point(p.y, p.x);
    }
}
