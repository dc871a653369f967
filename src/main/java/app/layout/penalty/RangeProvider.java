package app.layout.penalty;

import java.util.List;

/**
 * Adds candidate border pieces when the search moves from a state into a cell.
 */
interface RangeProvider
{
	void collectRanges(PathState state, LayoutNode node, PathRange range, List ranges, ChangeContext context);
}
