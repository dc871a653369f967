package app.layout.penalty;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.graph.Connector;
import app.layout.Side;

/**
 * Materialized path in the routing graph.
 */
public class RoutePath
{
	/**
	 * Segments are PathState objects in path order; each state's previous is the state before it.
	 */
	private final ArrayList segments;
	private final double cost;

	public RoutePath(List list, double aCost)
	{
		// An ArrayList is kept as is, not copied, so setSegment also changes the caller's list.
		segments = list instanceof ArrayList ? ( ArrayList ) list : new ArrayList(list);
		cost = aCost;
	}

	RoutePath(Connector edge, ArrayList path)
	{
		segments = new ArrayList();
		// A path built from steps always has cost zero.
		cost = 0;

		LayoutNode first = null;
		PathState lastState = null;

		int edgeIndex = 0;
		boolean isFirst = true;

		for (Iterator it = path.iterator(); it.hasNext(); )
		{
			EdgeStep step = (EdgeStep) it.next();

			// Zero-length steps before the first node mark the start node. Its state has no side
			// or range and becomes the previous of the first real state.
			if (first == null && step.getSegment().getLength() < 1e-6)
			{
				first = step.getNode();
				lastState = new PathState(first);
				continue;
			}

			// Repeated steps on the node just added are skipped, so no node appears twice in a
			// row.
			if (first != null && step.getNode() == first)
			{
				continue;
			}

			first = step.getNode();

			PathState state = new PathState(step.getNode());
			state.setPrevious(lastState);

			Side side = step.getSide();
			state.setSide(side);

			if (isFirst)
			{
				isFirst = false;

				// The first real segment takes its position from the segment's end for EAST and
				// NORTH, and from its start otherwise.
				double pos = side == Side.EAST || side == Side.NORTH ? step.getSegment().getEnd() : step.getSegment().getStart();
				state.setRange(new PathRange(step.getLocation(), pos, side.isVertical()));
			}

			else
			{
				PortKind kind = PortKind.entryFor(side);
				PathRange range = step.getNode().getPortRange(kind);
				state.setRange(new PathRange(step.getLocation(), range.getPosition(), range.isVertical()));
				// Bends are sticky: once set, every later state keeps the flag, and a change of
				// side sets it.
				state.setHasBends(lastState.hasBends() || lastState.getSide() != side);

				EdgeRef ref = new EdgeRef(edge, lastState.getNode(),
						lastState.getRange(), state.getRange(),
						lastState.getSide(), state.getSide(),
						edgeIndex);
				state.setEdgeRef(ref);
				// Edge indices run on across states; each edge reference starts where the previous
				// one's bends end.
				edgeIndex += ref.getBendCount();
			}

			//set links
			lastState = state;
			segments.add(state);
		}
	}

	/**
	 * Merge all segments' paths together.
	 */
	static RoutePath merge(RouteGraph edge, ChangeContext context, NodeLookup lookup)
	{
		List segs = edge.getEntries();
		if (segs.isEmpty()) return null;
		// A single path is returned itself, not copied.
		if (segs.size() == 1) return ((RouteEntry) segs.get(0)).getPath();

		int size = 0;
		for (Iterator it = segs.iterator(); it.hasNext(); )
		{
			RouteEntry seg = (RouteEntry) it.next();
			RoutePath path = seg.getPath();
			if (path == null)
			{
				// If any entry has no path, no merged path exists.
				return null;
			}
			size += path.getSegmentCount();
		}

		ArrayList merged = new ArrayList(size);

		//this loop copies segments and inserts links where there are gaps
		//accumulates the cost as well
		int edgeIndex = 0;
		PathState last = null;
		boolean isLast = false;
		double cost = 0;

		for (int index = 0; index < segs.size(); index++)
		{
			RouteEntry entry = (RouteEntry) segs.get(index);
			RoutePath path = entry.getPath();

			EdgeRef edgeRef = null;
			int i = 0;

			// A path with a single state is copied without a bridge.
			if (last != null && path.getSegmentCount() > 1)
			{
				last.pinned = true;
				PathState start = path.getSegment(0);
				start.pinned = true;

				// A state without a previous is the path's start node. It is skipped so the bridge
				// ends at the next state.
				if (start.getPrevious() == null)
				{
					//start-node
					i++;
					start = path.getSegment(1);
				}

				//can avoid linkage if this is a path only linking on/to a crossing node
				boolean skip = isRedundant(entry, (RouteEntry) segs.get(index - 1), last, start);
				if (skip)
				{
					// A redundant link drops the previous path's final state instead of bridging.
					// last still refers to it and becomes the previous of the next copied state.
					merged.remove(merged.get(merged.size() - 1));
				}
				else
				{
					//add/extend
					LayoutNode target = start.getPrevious().getNode();
					// Each step adds one intermediate state until the walk stands on the node just
					// before the next path's first real state.
					while (last.getNode() != target)
					{
						last = extendRoute(context, lookup, edge, last, target);
						merged.add(last);

						//remember edge indices
						edgeIndex = last.getEdgeRef().getEndIndex();
						//copy the cost
						cost = last.getCost();
						isLast = last.hasBends();
					}

					edgeRef = new EdgeRef(
							edge,
							target,
							last.getRange(),
							start.getRange(),
							last.getSide(),
							start.getSide(),
							edgeIndex);
					edgeIndex = edgeRef.getEndIndex();
					cost += computeRouteCost(context, edge, edgeRef);
					isLast |= edgeRef.getBendCount() > 0;
				}
			}

			//copy positions
			for (; i < path.getSegmentCount(); i++)
			{
				PathState state = path.getSegment(i);

				PathState prev = new PathState(state.getNode());
				prev.setRange(state.getRange());
				prev.setSide(state.getSide());
				// State costs are cumulative within their own path, so each is shifted by the cost
				// merged so far. Example: a first path costing 5 plus a bridge costing 2 moves a
				// second path's costs 0..3 to 7..10.
				prev.setCost(state.getCost() + cost);
				isLast |= state.hasBends();
				prev.setHasBends(isLast);
				prev.setPrevious(last);

				if (edgeRef != null)
				{
					prev.setEdgeRef(edgeRef);
					edgeRef = null;
				}
				else
				{
					EdgeRef ref = state.getEdgeRef();
					if (ref != null)
					{
						prev.setEdgeRef(new EdgeRef(
								edge,
								ref.getNode(),
								ref.getSourceRange(),
								ref.getTargetRange(),
								ref.getSourceSide(),
								ref.getTargetSide(),
								ref.getStartIndex() + edgeIndex));
					}
				}
				merged.add(prev);

				last = prev;
			}
			//accumulate cost over the last segment
			cost += path.getCost();
			// The next path's indices are offset from the last copied edge reference's end index; a
			// single state copied without one keeps the index as it was.
			if (last.getEdgeRef() != null) edgeIndex = last.getEdgeRef().getEndIndex();
		}

		return new RoutePath(merged, last.getCost());
	}

	/**
	 * Checks whether the last state of the previous path and the first state of
	 * the next path coincide where one of the paths passes a crossing node.
	 */
	private static boolean isRedundant(RouteEntry last, RouteEntry next, PathState lastSegment, PathState nextSegment)
	{
		//need one of the paths going through a crossing node
		if (last.getStart().getNode() instanceof CrossingNode || next.getEnd().getNode() instanceof CrossingNode)
		{
			// Both states must share node and side, and their ranges must coincide.
			return nextSegment.getNode() == lastSegment.getNode()
					&& nextSegment.getRange().coincides(lastSegment.getRange())
					&& nextSegment.getSide().equals(lastSegment.getSide());
		}
		return false;
	}

	ArrayList getSegments()
	{
		return segments;
	}

	/**
	 * Total cost of this path.
	 */
	public double getCost()
	{
		return cost;
	}

	public PathState getSegment(int idx)
	{
		return (PathState) segments.get(idx);
	}

	public void setSegment(int idx, PathState state)
	{
		segments.set(idx, state);
	}

	public int indexOfSegment(PathState state)
	{
		return segments.indexOf(state);
	}

	public int getSegmentCount()
	{
		return segments.size();
	}

	public String toString()
	{
		NumberFormat format = NumberFormat.getNumberInstance();
		// Costs print with at most two fraction digits, in the default locale's format.
		format.setMaximumFractionDigits(2);

		StringBuffer sb = new StringBuffer();
		sb.append(": ");
		for (int i = 0; i < segments.size(); i++)
		{
			PathState state = (PathState) segments.get(i);
			sb.append(" << ").append(state.getNode().getLabel());

			PathRange range = state.getRange();
			if (range != null)
			{
				sb.append(" [").append(range.getMin()).append(" ").append(range.getMax()).append("]");
			}
			sb.append(" (cost ").append(format.format(state.getCost())).append(")");
		}
		return sb.toString();
	}

	/**
	 * Extends the path by one segment so it moves towards the specified target node.
	 *
	 * If no candidate reaches the target's range, still creates a segment: the one
	 * that ends closest to the target's range.
	 *
	 * @return the extended path segment
	 */
	private static PathState extendRoute(ChangeContext context,
										 NodeLookup lookup,
										 RouteGraph graph,
										 PathState state,
										 LayoutNode target /*extend to*/)
	{
		LayoutNode node = state.getNode();
		Side side = state.getSide();
		PathRange prev = state.getRange();

		boolean fit = false;
		boolean contUp = false;
		boolean contDown = false;

		if (side == Side.NORTH)
		{
			fit = node.getMinY() >= target.getMaxY() - 1e-6;
			contUp = node.getMinX() <= target.getMaxX() + 1e-6;
			contDown = node.getMaxX() >= target.getMinX() - 1e-6;
		}
		if (side == Side.EAST)
		{
			fit = node.getMaxX() <= target.getMinX() + 1e-6;
			contUp = node.getMaxY() <= target.getMinY() + 1e-6;
			contDown = node.getMinY() >= target.getMaxY() - 1e-6;
		}
		if (side == Side.SOUTH)
		{
			fit = node.getMaxY() <= target.getMinY() + 1e-6;
			contUp = node.getMaxX() >= target.getMinX() - 1e-6;
			contDown = node.getMinX() <= target.getMaxX() + 1e-6;
		}
		if (side == Side.WEST)
		{
			fit = node.getMinX() >= target.getMaxX() - 1e-6;
			contUp = node.getMinY() >= target.getMaxY() - 1e-6;
			contDown = node.getMaxY() <= target.getMinY() + 1e-6;
		}
		// The current direction is kept when the target lies ahead. The route turns left or right
		// when the target is reachable sideways, and otherwise reverses. The 1e-6 absorbs rounding
		// in the bound comparisons.
		Side extendWith = fit ? side
				: contUp ? side.turnRight()
				: contDown ? side.turnLeft()
				: side.opposite();

		//build to port
		PortKind portOut = PortKind.exitFor(extendWith);
		PortKind portIn = PortKind.entryFor(extendWith);
		PathRange startRange = node.getPortRange(portOut);
		PathRange targetRange = target.getPortRange(portIn);

		if (side.isVertical() == extendWith.isVertical())
		{
			// Along the same axis, the start range is narrowed to the previous range so the
			// segment stays within it.
			startRange = PathRange.intersect(prev, startRange); //continuation path
		}

		//pick the neighbour whose range fits best
		List candidates = lookup.getNeighbors(node);
		PathRange endRange = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		LayoutNode nextNode = null;

		for (Iterator cands = candidates.iterator(); cands.hasNext(); )
		{
			LayoutNode candNode = (LayoutNode) cands.next();

			Side candSide = Turns.sideTo(state, candNode);
			if ( extendWith != candSide )
			{
				continue;
			}

			PathRange candRange = candNode.getPortRange(portIn);
			if (!startRange.overlaps(candRange))
			{
				continue;
			}

			//intersect
			PathRange trimmedRange = PathRange.intersect(startRange, candRange);
			if (trimmedRange.overlaps(targetRange))
			{
				trimmedRange = PathRange.intersect(targetRange, trimmedRange);
				//candidate reaches the target range; prefer the longest overlap
				if (endRange == null || endRange.getLength() < trimmedRange.getLength())
				{
					nextNode = candNode;
					endRange = trimmedRange;
					// With bestDistance at 0, a partial candidate replaces this one only if its distance is
					// below zero.
					bestDistance = 0;
				}
			}
			else
			{
				//candidate that doesn't match all the way
				double end = trimmedRange.getMin() < targetRange.getMin() ? trimmedRange.getMax() : trimmedRange.getMin();

				PathRange trimmed = new PathRange(end, end,
						trimmedRange.getPosition(), trimmedRange.isVertical());

				double dist = trimmed.distanceTo(targetRange);
				if ((endRange == null) ||
						(endRange.getLength() == 0 && bestDistance > dist))
				{
					nextNode = candNode;
					endRange = trimmed;
					bestDistance = dist;
				}
			}
		}

		//build extended path
		EdgeRef edgeRef = new EdgeRef(graph,
				node,
				state.getRange(), endRange,
				state.getSide(), extendWith,
				state.getEdgeRef().getEndIndex());

		PathState path = new PathState(nextNode);
		path.setRange(endRange);
		path.setSide(extendWith);
		path.setCost(state.getCost() + computeRouteCost(context, graph, edgeRef));
		path.setHasBends(state.hasBends() || edgeRef.getBendCount() > 0);

		//update links
		path.setPrevious(state);
		path.setEdgeRef(edgeRef);

		return path;
	}

	private static double computeRouteCost(ChangeContext context, RouteGraph graph, EdgeRef ref)
	{
		SideValue opts = graph.getSettings().getCosts();
		// Example: 2 bends at bend cost 1, plus length 40 at unit length 10 and length cost 0.5,
		// give 2 + 2 = 4.
		return ref.getBendCount() * opts.getBendCost() +
				ref.getSourceRange().lengthTo(ref.getTargetRange()) / context.getUnitLength() * opts.getLengthCost();
	}
}
