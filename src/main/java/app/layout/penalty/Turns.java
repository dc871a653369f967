package app.layout.penalty;

import app.layout.Side;

/**
 * Directions between cells.
 */
final class Turns
{
	/** The side of the state's cell on which the other cell lies, or null if it lies on none. */
	static Side sideTo(PathState state, LayoutNode to)
	{
		for (Side side : Side.values())
		{
			if (PathRanges.adjacent(state.getNode(), to, side))
			{
				return side;
			}
		}
		return null;
	}
}
