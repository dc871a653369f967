package app.layout.penalty;

import app.geom.Point;

/**
 * Where the segment at the start index meets a later segment of the same path.
 */
class SegmentCrossing
{
	final Point point;
	private final int startIndex;
	private final int endIndex;

	SegmentCrossing(int startIndex, int endIndex, Point point)
	{
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.point = point;
	}

	int getStartIndex()
	{
		return startIndex;
	}

	int getEndIndex()
	{
		return endIndex;
	}
}
