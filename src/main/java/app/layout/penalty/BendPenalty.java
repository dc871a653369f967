package app.layout.penalty;

import app.geom.Box;
import app.graph.Vertex;
import layout.NodeBounds;
import app.layout.PortSide;
import java.util.Iterator;
import java.util.List;

/**
 * Applies penalties for bends near nodes or edges. 
 */
class BendPenalty extends EdgeCostBase
{
	/**
	 * Current penalty value.
	 */
	private double bendCost;
	
	/**
	 * True if there is any need for bend penalties.
	 */
	private boolean enabled;
	
	/**
	 * Nodes to check for the current node.
	 */
	private List bendNodes;

	/**
	 * Bounds of the segment's region.
	 */
	private Box nodeBounds;

	protected void reset()
	{
		super.reset();
		bendNodes = null;
		nodeBounds = null;
	}
	
	/**
	 * Unlike the node crossing penalty, the region bounds are read even when the cost is zero.
	 */
	protected void beginSegment(ChangeContext ctx) {
		super.beginSegment(ctx);
		bendCost = ctx.getSettings().getCosts().getBendNearNodeCost();
		enabled = bendCost > 0;
		nodeBounds = ctx.getRegion().getBounds();
	}

	void apply(PathState toBend, LayoutNode dummy, PathRange ranges[], EdgeRef edges[],
				double extraCost[], double magnitudes[])
	{
		if (! enabled) {
			recordPenalty("punish bends in node to edge distance", 0, false);
			return;
		}

		// pointCost reads this field, so it must be set for the current node before delegating to
		// super.apply.
		bendNodes = getBendList(toBend.getNode());
		if (bendNodes.isEmpty()) {
			// No nodes to check, no penalty
			recordPenalty("punish bends in node to edge distance", 0, false);
			return;
		}
		super.apply(toBend, dummy, ranges, edges, extraCost, magnitudes);
	}
	
	protected double pointCost(PathState pathState, LayoutNode dummy, PathRange range,
			EdgeRef edge, double x)
	{
		byte edgeContext = edge.getType();
		// Edge types 0 and 4 are never charged and type 1 is always charged.
		if (edgeContext == 4 || edgeContext == 0) {
			logPenalty("punish bends in node to edge distance", 0, false);
			return 0;
		}
		if (edgeContext == 1) {
			logPenalty("punish bends in node to edge distance", bendCost, false);
			return bendCost;
		}
		
		if (edgeContext == 3) {
			// Type 3 charges if any bend node overlaps the region, or if its near side does not
			// lie beyond and overlap the path range.
			for(Iterator i = bendNodes.iterator(); i.hasNext(); ) {
				Vertex node = (Vertex)i.next();
				if (hasBoundsOverlap(node) 
						|| ! isNearEdge(pathState.getRange(), pathState.getSide(), node)) {
					logPenalty("punish bends in node to edge distance", bendCost, false);
					return bendCost;
				}
			}
			logPenalty("punish bends in node to edge distance", 0, false);
			return 0;
		}

		// Other types also excuse a node whose far sides the edge's end points clear.
		for(Iterator i = bendNodes.iterator(); i.hasNext(); ) {
			Vertex node = (Vertex)i.next();
			if (hasBoundsOverlap(node) 
					|| ! (isNearEdge(pathState.getRange(), pathState.getSide(), node)
							|| isBendOutside(edge, node))) {
				logPenalty("punish bends in node to edge distance", bendCost, false);
				return bendCost;
			}
		}
		logPenalty("punish bends in node to edge distance", 0, false);
		return 0;
	}

	/**
	 * @param edgePoint Edge starting point.
	 * @param edgeSide Side of the edge.
	 * @param node A node.
	 * @return True if the node's near side point lies on or beyond the edge point and
	 * the two overlap.
	 */
	private boolean isNearEdge(PathRange edgePoint, PortSide edgeSide, Vertex node)
	{
		PathRange nodePoint = portPoint(node, edgeSide, true);
		if (! isBeyond(nodePoint, edgePoint, edgeSide)) {
			return false;
		}
		return edgePoint.overlaps(nodePoint);
	}

	/**
	 * @param point After the given boundPoint or not.
	 * @param boundPoint Boundary point at a port side.
	 * @param side Side being compared.
	 * @return True if the given point is on or outside of the given boundary point.
	 */
	private boolean isBeyond(PathRange point, PathRange boundPoint, PortSide side)
	{
		if (side == PortSide.LEFT || side == PortSide.TOP) {
			// The 1e-06 tolerance lets an equal coordinate count as beyond. For LEFT and TOP,
			// beyond means a larger coordinate, so against 10 the value 9.9999995 passes; for the
			// other sides it means a smaller one.
			return point.getCoordinate() > boundPoint.getCoordinate() - 1e-06;
		} else {
			return point.getCoordinate() < boundPoint.getCoordinate() + 1e-06;
		}
	}

	/**
	 * @param edge Edge reference.
	 * @param node A node.
	 * @return True if the edge's end points lie outside of the node's far side points.
	 */
	private boolean isBendOutside(EdgeRef edge, Vertex node)
	{
		PortSide edgeSide = edge.getStartSide();
		PathRange nodePoint = portPoint(node, edgeSide, false);
		// A start beyond the far side never excuses; a start on the far side within 1e-06 excuses
		// without checking the end.
		if (isBeyond(edge.getStart(), nodePoint, edgeSide)) {
			return false;
		}
		if (edge.getStart().matches(nodePoint, 1e-06)) {
			return true;
		}
		PortSide otherSide = edge.getEndSide();
		nodePoint = portPoint(node, otherSide, false);
		return isBeyond(edge.getEnd(), nodePoint, otherSide);
	}

	/**
	 * @param node A node.
	 * @param portSide A side of the node.
	 * @param nearEnd True for the near-end point, false for the far-end point.
	 * @return The range along the node's bounds on that side.
	 */
	private PathRange portPoint(Vertex node, PortSide portSide, boolean nearEnd)
	{
		// LEFT and RIGHT span y at an x coordinate; TOP and bottom span x at a y coordinate. For a
		// node at x 10 width 4, LEFT gives near 10 and far 14, RIGHT near 14 and far 10. Any side
		// not LEFT, RIGHT or TOP is treated as bottom.
		NodeBounds bounds = getGraph().getLayout().getNodeBounds(node);
		if (portSide.equals(PortSide.LEFT)) {
			// Test for left side
			return new PathRange(bounds.getY(),
					bounds.getY() + bounds.getHeight(),
					bounds.getX() + (nearEnd ? 0 : bounds.getWidth()),
					true);
		} else if (portSide.equals(PortSide.RIGHT)) {
			// Test for right side
			return new PathRange(bounds.getY(),
					bounds.getY() + bounds.getHeight(),
					bounds.getX() + (nearEnd ? bounds.getWidth() : 0),
					true);
		} else if (portSide.equals(PortSide.TOP)) {
			// Test for top side
			return new PathRange(bounds.getX(),
					bounds.getX() + bounds.getWidth(),
					bounds.getY() + (nearEnd ? 0 : bounds.getHeight()),
					false);
		} else {
			// Test for bottom side
			return new PathRange(bounds.getX(),
					bounds.getX() + bounds.getWidth(),
					bounds.getY() + (nearEnd ? bounds.getHeight() : 0),
					false);
		}
	}

	/**
	 * @param vertex A node.
	 * @return True if the given node's bounds overlap the region bounds.
	 */
	private boolean hasBoundsOverlap(Vertex vertex)
	{
		return overlapsBounds(nodeBounds, vertex);
	}

	/**
	 * @param bounds A bounding rectangle.
	 * @param vertex A node.
	 * @return True if the given node's bounds overlap the bounds.
	 */
	private boolean overlapsBounds(Box bounds, Vertex vertex)
	{
		Box nodeBounds = getGraph().getLayout().getBounds(vertex);
		// Grows the node by 1e-06 per side, 2e-06 in total, so touching boxes still intersect.
		Box expandedBox = new Box(nodeBounds.getX() - 1e-06, nodeBounds.getY() - 1e-06,
				nodeBounds.getWidth() + 2e-06, nodeBounds.getHeight() + 2e-06);
		return expandedBox.intersects(bounds);
	}

	private static List getBendList(LayoutNode dummy)
	{
		return (List)dummy.getProperty(Keys.BEND_NODE_LIST);
	}
}
