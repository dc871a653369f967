package layout;

import app.geom.Rect;

/**
 * The live box of a node: changing it moves or resizes the node in its graph.
 */
public class NodeBounds extends Rect {
    public NodeBounds(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setCenter(double cx, double cy) {
        setLocation(cx - width / 2, cy - height / 2);
    }
}
