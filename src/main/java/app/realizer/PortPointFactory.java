/*
 * Keeps port positions as offsets from the owning realizer's x and y through one shared instance,
 * and resolves an offset by adding the owner's current coordinates.
 */
package app.realizer;

import app.geom.Point;

/**
 * Creates port offsets relative to the location of the owning realizer.
 */
public final class PortPointFactory implements PortLocator
{
    private PortPointFactory()
    {
    }

    public static final PortPointFactory INSTANCE = new PortPointFactory();

    //*******implementation of PortLocator interface
    public PortOffset createEdge(Point src, Point tar)
    {
        // Unlike createEdgeAt, the two points are passed on unchanged.
        return new EdgePortOffset(this, src, tar);
    }
    
    public PortOffset createEdgeAt(Globals owner, Point point)
    {
        // A point at (110, 60) on an owner at (100, 50) gives the offset (10, 10), stored as both
        // points.
        Point pt = new Point(point.getX() - owner.getX(),
            point.getY() - owner.getY());
        return new EdgePortOffset(this, pt, pt);
    }
    
    public Point getLocation(NodePort port, PortOffset offset)
    {
        // Only an EdgePortOffset passes this cast.
        EdgePortOffset portOffset = (EdgePortOffset) offset;
        Globals owner = port.getRealizer();
        return new Point(owner.getX() + portOffset.x, owner.getY() + portOffset.y);
    }
}
