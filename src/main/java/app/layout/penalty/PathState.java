package app.layout.penalty;

import java.util.HashMap;
import java.util.List;

import app.graph.Connector;
import app.layout.Direction;
import app.layout.EdgeDetail;
import app.layout.Side;

/**
 * A state of the path search: a cell, the side the route travels to when it enters it, the border piece
 * it enters through, the piece through the previous cell, and the cost so far.
 */
public class PathState
{
	private final LayoutNode node;
	private PathState previous;
	private PathRange range;
	private Side side;
	private double cost;
	private boolean hasBends;
	private EdgeRef edgeRef;
	private boolean closed;
	public boolean pinned;
	// MinEdgeDistancePenalty's bookkeeping: the state whose map holds the ranges of the path per cell
	PathState mapOwner;
	HashMap pathsByNode;
	List path;
	private EdgeDetail detail;
	private boolean penalized;

	PathState(LayoutNode node)
	{
		this.node = node;
	}

	PathState(PathState other)
	{
		this(other.node);
		previous = other.previous;
		range = other.range;
		side = other.side;
		cost = other.cost;
		hasBends = other.hasBends;
		edgeRef = other.edgeRef;
		closed = other.closed;
		pinned = other.pinned;
	}

	LayoutNode getNode()
	{
		return node;
	}

	PathState getPrevious()
	{
		return previous;
	}

	void setPrevious(PathState previous)
	{
		this.previous = previous;
	}

	PathRange getRange()
	{
		return range;
	}

	void setRange(PathRange range)
	{
		this.range = range;
	}

	Side getSide()
	{
		return side;
	}

	void setSide(Side side)
	{
		this.side = side;
	}

	Direction getDirection()
	{
		return side == null ? null : side.toDirection();
	}

	double getCost()
	{
		return cost;
	}

	void setCost(double cost)
	{
		this.cost = cost;
	}

	boolean hasBends()
	{
		return hasBends;
	}

	void setHasBends(boolean hasBends)
	{
		this.hasBends = hasBends;
	}

	/** The piece of the route through the previous state's cell, or null for a first state. */
	EdgeRef getEdgeRef()
	{
		return edgeRef;
	}

	void setEdgeRef(EdgeRef edgeRef)
	{
		this.edgeRef = edgeRef;
	}

	EdgeRef getIncomingRef()
	{
		return edgeRef;
	}

	/** A closed state is not expanded further. */
	boolean isClosed()
	{
		return closed;
	}

	void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	// the names the cost terms use
	PathState getParent() { return previous; }
	void setParent(PathState parent) { previous = parent; }
	EdgeRef getEdgeMask() { return edgeRef; }
	boolean isFirst() { return previous == null; }
	/** A state whose move entered the box of its route's target. */
	boolean isAtEnd() { return edgeRef != null && edgeRef.getOwner() instanceof Connector && node.getOwner() == ((Connector) edgeRef.getOwner()).getTarget(); }
	/** A state where two joined parts of a route meet. */
	boolean isEnd() { return pinned; }
	/** A state with no range, where the route starts inside a cell. */
	boolean isSkipped() { return range == null; }
	/** The node whose box the state's cell is, or null. */
	Object getOwner() { return CellLookup.ownerOf(this, node); }
	EdgeDetail getDetail() { return detail; }
	void setDetail(EdgeDetail detail) { this.detail = detail; }
	/** Whether the state's segment is too short at an end of the route. */
	void setPenalized(boolean penalized) { this.penalized = penalized; }
	/** Opens (false) or closes the state. */
	void setFlag(boolean flag) { closed = flag; }
	/** Widens the range by the other state's range where the two lie on one line and meet. */
	void merge(PathState other)
	{
		PathRange merged = range == null || other.range == null ? null : PathRange.merge(range, other.range);
		if (merged != null)
			range = merged;
	}

	/** Equal states stand in the same cell, travel to the same side and enter through the same piece. */
	public boolean equals(Object o)
	{
		if (!(o instanceof PathState))
		{
			return false;
		}
		PathState s = (PathState) o;
		return node == s.node && side == s.side
				&& (range == null ? s.range == null : s.range != null && range.coincides(s.range));
	}

	public int hashCode()
	{
		return System.identityHashCode(node) * 31 + (side == null ? 0 : side.ordinal());
	}
}
