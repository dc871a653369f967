package app.layout.penalty;

import app.layout.Side;

/**
 * One straight piece of an existing route inside one cell: the cell, the side the route travels to, the
 * coordinate across that direction, and the stretch it covers along it.
 */
class EdgeStep
{
	private final LayoutNode node;
	private final Side side;
	private final double location;
	private final Span segment;

	EdgeStep(LayoutNode node, Side side, double location, double start, double end)
	{
		this.node = node;
		this.side = side;
		this.location = location;
		this.segment = new Span(start, end);
	}

	LayoutNode getNode()
	{
		return node;
	}

	Side getSide()
	{
		return side;
	}

	double getLocation()
	{
		return location;
	}

	Span getSegment()
	{
		return segment;
	}

	/**
	 * A stretch [start, end] on one axis.
	 */
	static class Span
	{
		private final double start;
		private final double end;

		Span(double start, double end)
		{
			this.start = Math.min(start, end);
			this.end = Math.max(start, end);
		}

		double getStart()
		{
			return start;
		}

		double getEnd()
		{
			return end;
		}

		double getLength()
		{
			return end - start;
		}
	}
}
