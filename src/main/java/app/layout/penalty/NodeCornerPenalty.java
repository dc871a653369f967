/*
 * Charges a route the edge's weight when it leaves or enters a node's box through a range that
 * comes within the edge margin of the box's ends. beginSegment reads the margin and weight, and
 * marks the term active for pinned boxes. When the node box is wider or taller than twice the
 * margin, beginSegment also registers the term as a segment listener and precomputes the inset
 * limits. cost and collectCandidates handle moves leaving the segment's nodes. fillCosts and
 * pointCost handle moves from outside into the box, and addCandidates, as the listener, clips
 * offered ranges to the inset limits.
 */
package app.layout.penalty;

import java.util.Iterator;
import java.util.List;

import app.geom.Rect;
import app.layout.Blocker;
import app.layout.EdgeDetail;

class NodeCornerPenalty extends EdgeCostBase implements SegmentListener
{
	private static final double EPSILON = 1e-6;

	/**
	 * Set only for pinned boxes; it gates cost and collectCandidates.
	 */
	private boolean active = false;
	/**
	 * True while this term is registered as a listener; endSegment and endVertex remove it only
	 * then.
	 */
	private boolean penalized = false;
	private double margin;
	private double weight;
	private Rect nodeBox;
	/**
	 * leftLimit and rightLimit are inset by the margin along the box's Y extent and serve
	 * horizontal ranges, while topLimit and bottomLimit lie along X and serve vertical ranges.
	 */
	private double leftLimit;
	private double rightLimit;
	private double topLimit;
	private double bottomLimit;

	protected void beginSegment(ChangeContext segment)
	{
		super.beginSegment(segment);
		margin = segment.getEdge().getMargin();
		weight = segment.getEdge().getSettings().getWeight();
		penalized = false;
		active = false;

		// Unless both weight and margin are positive, the term stays inactive and unregistered for
		// this segment.
		if (weight > 0 && margin > 0)
		{
			if (segment.getBox().isPinned()) active = true;
			if (segment.getBox().hasNode())
			{
				nodeBox = segment.getBox().getNode().getBounds();
				// Example: a box 100 wide and 8 tall with margin 5 registers because 100 > 10, but
				// its Y limits cross (y+5 to y+3), so every unblocked horizontal range gets
				// charged.
				if (nodeBox.getWidth() > 2 * margin || nodeBox.getHeight() > 2 * margin)
				{
					segment.getListeners().add(this);
					leftLimit = nodeBox.getY() + margin;
					rightLimit = nodeBox.getY() + nodeBox.getHeight() - margin;
					topLimit = nodeBox.getX() + margin;
					bottomLimit = nodeBox.getX() + nodeBox.getWidth() - margin;
					penalized = true;
				}
			}
		}
	}

	protected void endSegment(ChangeContext segment)
	{
		super.endSegment(segment);
		if (penalized)
			segment.getListeners().remove(this);
	}

	/**
	 * Also deregisters when the route finishes a vertex, using the context still held by
	 * getSegment.
	 */
	protected void endVertex(RoutePath edge)
	{
		super.endVertex(edge);
		if (penalized)
			getSegment().getListeners().remove(this);
	}

	/**
	 * Drops the cached node box along with the base references.
	 */
	protected void reset()
	{
		super.reset();
		nodeBox = null;
	}

	/**
	 * Charges only moves whose parent lies in the segment and whose node lies outside it. Such a
	 * move costs weight when its range reaches past the margin-inset extent of the source node's
	 * box on the range's axis.
	 */
	protected double cost(PathState value)
	{
		if (!active) return 0;
		if (getSegment().containsNode(value.getNode()))
		{
		}
		else if (value.getParent() != null && getSegment().containsNode(value.getParent().getNode()))
		{
			Rect nodeBox = getSegment().getBox().getSourceNode().getBounds();
			PathRange range = value.getRange();
			// 1.节点过小则忽略
			if (nodeBox.getWidth() > 2 * margin || nodeBox.getHeight() > 2 * margin)
			{
			}
			else return 0;

			// Segments in a layer that the layout config lists cost nothing here.
			if (getGraph().getLayers().contains(getSegment().getLayer()))
				return 0;

			double start;
			double end;
			if (range.isHorizontal())
			{
				start = nodeBox.getY() + margin;
				end = nodeBox.getY() + nodeBox.getHeight() - margin;
				if (debug)
				{
					start = nodeBox.getX() + margin;
					end = nodeBox.getX() + nodeBox.getWidth() - margin;
				}
			}
			else
			{
				start = nodeBox.getX() + margin;
				end = nodeBox.getX() + nodeBox.getWidth() - margin;
			}
			// EPSILON lets a range that touches a limit exactly pass. For example, with margin 5
			// on a box at y = 0 with height 40, a horizontal range of 5..35 costs 0 but 4..35
			// costs weight.
			if (range.getStart() + EPSILON < start || range.getEnd() - EPSILON > end)
				return weight;
			else
				return 0;
		}
		return 0;
	}

	/**
	 * For each segment node, offers a move to every neighbour outside the segment, with the range
	 * between them clipped to the margin-inset extent of the source box. This gives the search a
	 * corner-free alternative wherever the clipped range is non-empty.
	 */
	protected void collectCandidates(List candidates)
	{
		if (!active) return;
		ChangeContext segment = getSegment();

		if (getGraph().getLayers().contains(segment.getLayer()))
			return;
		int count = segment.getNodeCount();
		Rect nodeBox = segment.getBox().getSourceNode().getBounds();
		for (int i = 0; i < count; i++)
		{
			LayoutNode startNode = segment.getNode(i);
			PathState value = new PathState(startNode);
			for (Iterator it = getGraph().getModel().getEdgeLists().getNeighbors(startNode).iterator(); it.hasNext();)
			{
				LayoutNode node = (LayoutNode)it.next();
				boolean internal = segment.containsNode(node);
				if (debug) break;
				if (internal) continue;
				PathRange range = PathRanges.between(startNode, node);
				if (range.isHorizontal())
				{
					if (nodeBox.getHeight() > 2 * margin)
					{
						double x = Math.max(range.getStart(), nodeBox.getY() + margin);
						double y = Math.min(range.getEnd(), nodeBox.getY() + nodeBox.getHeight() - margin);
						if (x < y)
						{
							range = new PathRange(x, y, range.getLevel(), true);
							EdgeDetail detail = PathRanges.detailOf(value, node);
							PathState state = new PathState(node);
							state.setParent(value);
							state.setRange(range);
							state.setDetail(detail);
							candidates.add(state);
						}
					}
					// Outside debug mode, horizontal ranges stop here, and the width check below
					// serves vertical ranges.
					if (!debug) continue;
				}
				if (nodeBox.getWidth() > 2 * margin)
				{
					double x = Math.max(range.getStart(), nodeBox.getX() + margin);
					double y = Math.min(range.getEnd(), nodeBox.getX() + nodeBox.getWidth() - margin);
					if (x < y)
					{
						range = new PathRange(x, y, range.getLevel(), false);
						EdgeDetail detail = PathRanges.detailOf(value, node);
						PathState state = new PathState(node);
						state.setParent(value);
						state.setRange(range);
						state.setDetail(detail);
						candidates.add(state);
					}
				}
			}
			if (debug) return;
		}
	}

	/**
	 * Costs moves only while registered, and only when the move goes from a node outside the box
	 * to one overlapping it. Otherwise it records a zero penalty and returns without writing
	 * values.
	 */
	void fillCosts(PathState current, LayoutNode node, PathRange[] segments, EdgeRef[] blockers, double[] values, double[] baseValues)
	{
		if (!penalized)
		{
			recordPenalty2("min node corner dist penalty", 0, false);
			if (!debug) return;
		}

		// 和node无关的segment不需要进一步判断
		LayoutNode sourceNode = current.getNode();
		boolean overlapSource = overlapsBox(nodeBox, sourceNode);
		boolean overlapDest = overlapsBox(nodeBox, node);
		boolean relax = !overlapSource && overlapDest;
		if (!relax)
		{
			recordPenalty2("min node corner dist penalty", 0, false);
			if (!debug) return;
		}

		super.fillCosts(current, node, segments, blockers, values, baseValues);
	}

	/**
	 * Any blocking item between the two nodes on this range waives the charge. Otherwise the
	 * charge is weight when the range sticks past the inset limits for its axis.
	 */
	protected double pointCost(PathState state, LayoutNode node, PathRange range, EdgeRef blockers, double baseValue)
	{
		boolean blocked = false;
		EdgeLists edgeLists = getSegment().getBox().getEdgeLists();
		for (Iterator it = edgeLists.findBlockers(state.getNode(), node, range, false).iterator(); it.hasNext();)
		{
			Blocker blocker = (Blocker)it.next();
			if (!blocker.isBlocking()) continue;
			blocked = true;
			break ;
		}
		double start = range.isHorizontal() ? leftLimit:topLimit;
		double end = range.isHorizontal() ? rightLimit:bottomLimit;
		double cost = 0;
		if (!blocked && (range.getStart() + EPSILON < start || range.getEnd() - EPSILON > end))
			cost += weight;
		recordPenalty("min node corner dist penalty", cost, false);
		return cost;
	}

	/**
	 * Listener callback: for a move entering the box from outside, adds the part of the offered
	 * range that lies inside the inset limits. Nothing is added when the margin is not positive or
	 * the box is no more than twice the margin across that axis.
	 */
	public void addCandidates(PathState state, LayoutNode node, PathRange range, List result, ChangeContext segment)
	{
		if (margin <= 0) return;
		boolean horizontal = range.isHorizontal();
		double size = horizontal ? nodeBox.getHeight():nodeBox.getWidth();
		if (size <= margin * 2) return;

		if (!overlapsBox(nodeBox, state.getNode()) && overlapsBox(nodeBox, node))
		{
			double start = Math.max(range.getStart(), horizontal ? leftLimit:topLimit);
			double end = Math.min(range.getEnd(), horizontal ? rightLimit:bottomLimit);
			if (start < end)
				result.add(new PathRange(start, end, range.getLevel(), horizontal));
		}
	}

	/**
	 * Interval overlap test widened by EPSILON on every side, so a node whose edge lies exactly on
	 * the box edge counts as overlapping.
	 */
	private static boolean overlapsBox(Rect box, LayoutNode node)
	{
		return box.getX() - NodeCornerPenalty.EPSILON < node.getRight() && 
			box.getY() - NodeCornerPenalty.EPSILON < node.getBottom() && 
			node.getLeft() < box.getX() + box.getWidth() + NodeCornerPenalty.EPSILON && 
			node.getTop() < box.getY() + box.getHeight() + NodeCornerPenalty.EPSILON;
	}
}
