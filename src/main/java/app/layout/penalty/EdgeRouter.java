package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges that routed edges use at the border of one cell. A range is free while it keeps
 * room for an edge the minimal distance away from every used range on the same line.
 */
class EdgeRouter
{
	private static final double EPSILON = 1e-6;
	private final List used = new ArrayList();
	private final double distance;

	EdgeRouter(double distance)
	{
		this.distance = distance;
	}

	void add(PathRange range)
	{
		used.add(range);
	}


	/**
	 * @param mask where true, the range counts as free without a test; may be null.
	 * @return true where the range is free.
	 */
	boolean[] findFreeRanges(PathRange[] ranges, boolean[] mask)
	{
		return findFreeRangesIgnoring(ranges, mask, null);
	}

	boolean[] findFreeRangesIgnoring(PathRange[] ranges, boolean[] mask, List ignored)
	{
		boolean[] free = new boolean[ranges.length];
		for (int i = 0; i < ranges.length; i++)
			free[i] = ranges[i] == null || (mask != null && mask[i]) || isFree(ranges[i], ignored);
		return free;
	}

	private boolean isFree(PathRange range, List ignored)
	{
		double start = range.getStart();
		double end = range.getEnd();
		for (int i = 0; i < used.size(); i++)
		{
			PathRange r = (PathRange)used.get(i);
			if (r.isHorizontal() != range.isHorizontal() || Math.abs(r.getCoordinate() - range.getCoordinate()) > EPSILON
					|| (ignored != null && ignored.contains(r)))
				continue;
			// the part of the range outside the used one grown by the distance stays free
			if (r.getStart() - distance <= start + EPSILON && r.getEnd() + distance >= end - EPSILON)
				return false;
		}
		return true;
	}
}
