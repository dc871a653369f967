package app.layout.penalty;

import app.layout.Side;

/**
 * Borders shared by cells.
 */
final class PathRanges
{
	private static final double EPS = 1e-6;

	/**
	 * True if b lies next to a on the given side, sharing a piece of border; a cell of no size shares a point.
	 */
	static boolean adjacent(LayoutNode a, LayoutNode b, Side side)
	{
		boolean touch;
		switch (side)
		{
			case EAST:
				touch = Math.abs(a.getMaxX() - b.getMinX()) <= EPS && b.getMaxX() > a.getMaxX() - EPS;
				break;
			case WEST:
				touch = Math.abs(a.getMinX() - b.getMaxX()) <= EPS && b.getMinX() < a.getMinX() + EPS;
				break;
			case SOUTH:
				touch = Math.abs(a.getMaxY() - b.getMinY()) <= EPS && b.getMaxY() > a.getMaxY() - EPS;
				break;
			default:
				touch = Math.abs(a.getMinY() - b.getMaxY()) <= EPS && b.getMinY() < a.getMinY() + EPS;
		}
		if (!touch || a == b)
		{
			return false;
		}
		boolean alongX = !side.isVertical();
		double aMin = alongX ? a.getMinX() : a.getMinY();
		double aMax = alongX ? a.getMaxX() : a.getMaxY();
		double bMin = alongX ? b.getMinX() : b.getMinY();
		double bMax = alongX ? b.getMaxX() : b.getMaxY();
		double lo = Math.max(aMin, bMin);
		double hi = Math.min(aMax, bMax);
		boolean point = aMax - aMin < EPS || bMax - bMin < EPS;
		return point ? hi >= lo - EPS : hi - lo > EPS;
	}

	/** The border piece two neighbouring cells share (on the first side that joins them). */
	static PathRange between(LayoutNode a, LayoutNode b)
	{
		for (Side side : Side.values())
		{
			if (adjacent(a, b, side))
			{
				return between(a, b, side);
			}
		}
		return new PathRange(0, 0, 0, false);
	}

	/** The border piece b shares with a on the given side of a. */
	static PathRange between(LayoutNode a, LayoutNode b, Side side)
	{
		PathRange border = a.getPortRange(PortKind.exitFor(side));
		return PathRange.intersect(b.getPortRange(PortKind.entryFor(side)), border);
	}

	/** The detail of a move from the state into the cell, owned by the state's own detail. */
	static app.layout.EdgeDetail detailOf(PathState state, LayoutNode node)
	{
		return new app.layout.EdgeDetail(node, state.getDetail());
	}
}
