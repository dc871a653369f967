package app.layout.penalty;

import app.geom.LineSegment;
import app.geom.Point;

/**
 * A segment with its 1-based position in a path and the object it belongs to.
 */
class IndexedSegment extends LineSegment
{
	private final int index;
	private final Object owner;

	IndexedSegment(LineSegment segment, int index, Object owner)
	{
		this(segment.getFirstEndPoint(), segment.getSecondEndPoint(), index, owner);
	}

	IndexedSegment(Point first, Point second, int index, Object owner)
	{
		super(first, second);
		this.index = index;
		this.owner = owner;
	}

	int getIndex()
	{
		return index;
	}

	Object getOwner()
	{
		return owner;
	}
}
