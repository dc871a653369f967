package app.layout.penalty;

import app.geom.IntersectionCalculator;
import app.geom.LineSegment;
import app.geom.Point;

/**
 * Keeps the first crossing of a path with itself: the one on the earliest segment, nearest to that
 * segment's start, and, at one point, with the latest other segment. Neighbouring segments always share
 * a point, so their pairs are skipped.
 */
class CrossingCollector implements IntersectionCalculator.Handler
{
	private final Object owner;
	private SegmentCrossing crossing;

	/**
	 * Only segments that belong to the given owner are compared; null compares all.
	 */
	CrossingCollector(Object owner)
	{
		this.owner = owner;
	}

	public void intersection(LineSegment first, LineSegment second, Point point)
	{
		IndexedSegment a = (IndexedSegment) first;
		IndexedSegment b = (IndexedSegment) second;
		if (a.getIndex() > b.getIndex())
		{
			IndexedSegment swap = a;
			a = b;
			b = swap;
		}
		if (b.getIndex() - a.getIndex() < 2 || owner != null && (a.getOwner() != owner || b.getOwner() != owner))
			return;
		if (crossing == null || a.getIndex() < crossing.getStartIndex())
		{
			crossing = new SegmentCrossing(a.getIndex(), b.getIndex(), point);
		}
		else if (a.getIndex() == crossing.getStartIndex())
		{
			double d = a.getFirstEndPoint().distanceTo(point) - a.getFirstEndPoint().distanceTo(crossing.point);
			if (d < -1e-9 || d <= 1e-9 && b.getIndex() > crossing.getEndIndex())
				crossing = new SegmentCrossing(a.getIndex(), b.getIndex(), point);
		}
	}

	static SegmentCrossing getCrossing(CrossingCollector collector)
	{
		return collector.crossing;
	}

	static boolean foundCrossing(CrossingCollector collector)
	{
		return collector.crossing != null;
	}
}
