package app.layout.penalty;

import app.geom.Point;

/**
 * A cell of no size at a point that a route must pass; its borders are that point.
 */
class CrossingNode extends LayoutNode
{
	CrossingNode(Point p)
	{
		super(p.x, p.y, p.x, p.y, null);
	}
}
