package app.realizer;

import app.geom.Point;

/**
 * Makes port offsets and turns them back into locations.
 */
public interface PortLocator {
    /** An offset for an edge between the two points. */
    PortOffset createEdge(Point src, Point tar);

    /** An offset for a port of the owner at the point. */
    PortOffset createEdgeAt(Globals owner, Point point);

    /** Where the port with the offset is now. */
    Point getLocation(NodePort port, PortOffset offset);
}
