package app.layout.penalty;

import java.util.List;

/**
 * A RangeProvider under the name the cost terms register: each range it adds to out becomes a
 * candidate of its own.
 */
interface SegmentListener extends RangeProvider
{
	public void addCandidates(PathState state, LayoutNode node, PathRange range, List out, ChangeContext context);

	default void collectRanges(PathState state, LayoutNode node, PathRange range, List ranges, ChangeContext context)
	{
		addCandidates(state, node, range, ranges, context);
	}
}
