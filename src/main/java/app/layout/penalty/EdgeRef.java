package app.layout.penalty;

import app.layout.Direction;
import app.layout.Side;

/**
 * The piece of a route through one cell, from the border it enters by to the border it leaves by, and the
 * bends that piece makes; bend indices count on along the route.
 */
public class EdgeRef
{
	private final Object owner;
	private final LayoutNode node;
	private final PathRange sourceRange;
	private final PathRange targetRange;
	private final Side sourceSide;
	private final Side targetSide;
	private final int startIndex;

	EdgeRef(Object owner, LayoutNode node, PathRange sourceRange, PathRange targetRange, Side sourceSide, Side targetSide, int startIndex)
	{
		this.owner = owner;
		this.node = node;
		this.sourceRange = sourceRange;
		this.targetRange = targetRange;
		this.sourceSide = sourceSide;
		this.targetSide = targetSide;
		this.startIndex = startIndex;
	}

	/**
	 * 0 straight on, 1 a turn, 2 a jog (same direction, shifted sideways), 3 a reversal. A piece that starts
	 * at the route's start has no entry side and is straight.
	 */
	byte getType()
	{
		if (sourceSide == null || targetSide == null)
		{
			return 0;
		}
		if (sourceSide == targetSide)
		{
			return (byte) (sourceRange == null || targetRange == null || sourceRange.overlaps(targetRange) ? 0 : 2);
		}
		return (byte) (sourceSide.isVertical() != targetSide.isVertical() ? 1 : 3);
	}

	int getBendCount()
	{
		int type = getType();
		return type == 0 ? 0 : type == 1 ? 1 : 2;
	}

	int getCount()
	{
		return getBendCount();
	}

	int getStartIndex()
	{
		return startIndex;
	}

	int getEndIndex()
	{
		return startIndex + getBendCount();
	}

	Object getOwner()
	{
		return owner;
	}

	LayoutNode getNode()
	{
		return node;
	}

	PathRange getSourceRange()
	{
		return sourceRange;
	}

	PathRange getTargetRange()
	{
		return targetRange;
	}

	PathRange getStart()
	{
		return sourceRange;
	}

	PathRange getEnd()
	{
		return targetRange;
	}

	PathRange getEntryRange()
	{
		return sourceRange;
	}

	PathRange getExitRange()
	{
		return targetRange;
	}

	PathRange getRange()
	{
		return targetRange;
	}

	Side getSourceSide()
	{
		return sourceSide;
	}

	Side getTargetSide()
	{
		return targetSide;
	}

	Side getStartSide()
	{
		return sourceSide;
	}

	Side getEndSide()
	{
		return targetSide;
	}

	Direction getDirection()
	{
		return targetSide == null ? null : targetSide.toDirection();
	}
}
