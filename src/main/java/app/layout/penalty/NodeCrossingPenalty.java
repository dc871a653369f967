package app.layout.penalty;

import app.geom.Box;
import app.graph.Vertex;
import app.layout.LayoutItem;
import app.layout.model.NodeGraph;
import java.util.Iterator;
import java.util.List;

/**
 * Applies penalties for paths that cross nodes.
 */
class NodeCrossingPenalty extends EdgeCostBase
{
	/**
	 * Tolerance used when expanding node bounds.
	 */
	private static final double EPSILON = 1e-06;

	/**
	 * Current penalty per node crossing.
	 */
	private double penalty;

	/**
	 * True if there is a penalty for crossing nodes.
	 */
	private boolean enabled;

	/**
	 * Bounds of the segment's region. May be null.
	 */
	private Box bounds;

	/**
	 * Graph structure for determining node crossings.
	 */
	private NodeGraph nodeGraph;

	/**
	 * Clears per-graph state so a later graph cannot see the previous region bounds or node graph.
	 */
	protected void reset()
	{
		super.reset();
		bounds = null;
		nodeGraph = null;
	}

	protected void setGraph(LayoutConfig graph)
	{
		super.setGraph(graph);
		// Cached for findCrossingNode and findUncrossedNode, which consult it for every node they
		// scan; it must be set before any cost is asked for.
		nodeGraph = graph.getNodeGraph();
	}

	protected void beginSegment(ChangeContext ctx)
	{
		super.beginSegment(ctx);
		penalty = ctx.getSettings().getCosts().getNodeCrossingCost();
		// A zero or negative cost turns the penalty off, and bounds are then not refreshed; cost
		// and apply return before reaching isInBounds in that case.
		enabled = penalty > 0;
		if (enabled) {
			bounds = ctx.getRegion().getBounds();
		}
	}

	/**
	 * Charges at most one penalty per step, for moving from the previous state's node to this one;
	 * a state with no predecessor is never charged.
	 */
	protected double cost(PathState pathState)
	{
		if (!enabled) {
			return 0;
		}
		double cost = 0;
		if (pathState.getPrevious() != null) {
			LayoutNode fromNode = pathState.getNode();
			List fromPath = getNodeList(pathState.getPrevious().getNode());
			List toPath = getNodeList(fromNode);
			if (isCrossing(pathState.getPrevious(), fromPath, toPath)) {
				cost += penalty;
			}
		}
		return cost;
	}

	void apply(PathState toBend, LayoutNode dummy, PathRange ranges[], EdgeRef edges[], 
				double extraCost[], double magnitudes[])
	{
		if (!enabled) {
			recordPenalty("punish node crossing", 0, false);
			return;
		}
		double cost = 0;
		if (crossesEdge(toBend, dummy)) {
			cost = penalty;
		}
		// cost() charges the step to each state made of a slot, so the slots are left as they are.
		recordPenalty("punish node crossing", cost, false);
	}

	protected double extraCost(PathState pathState)
	{
		ChangeContext ctx = getSegment();
		SegmentInfo segInfo = ctx.getSegmentInfo();
		double cost = 0;
		if (! ctx.isOutside(pathState.getNode()) && segInfo.hasCrossings(pathState.getNode())) {
			// Charge the penalty once for each crossing counted for this node.
			SideValue side = ctx.getSettings().getCosts();
			// The estimate is used only when crossing a node costs at least as much as crossing an
			// edge and as a bend; for example, penalty 5 with two crossings gives 10.
			if (penalty >= side.getEdgeCrossingCost() && penalty >= side.getBendCost()) {
				int crossings = segInfo.countCrossings(pathState.getNode());
				cost = penalty * crossings;
			}
		}
		if (cost > 0) {
			logPenalty("HEUR node crossing penalty", cost, true);
		}
		return cost;
	}

	private boolean crossesEdge(PathState pathState, LayoutNode dummy)
	{
		List fromPath = getNodeList(pathState.getNode());
		List toPath = getNodeList(dummy);
		return isCrossing(pathState, fromPath, toPath);
	}

	/**
	 * A node entered by the step is a crossing. At the path end, the source node or a node over a
	 * blocking item is excused instead. If the step leaves a node behind, that counts only at the
	 * end, and only if the path has nodes both inside and outside the segment.
	 */
	private boolean isCrossing(PathState pathState, List fromPath, List toPath)
	{
		ChangeContext ctx = getSegment();
		SegmentInfo segInfo = ctx.getSegmentInfo();
		if (segInfo.isIgnored(toPath)) {
			return false;
		}

		Vertex crossing = findCrossingNode(fromPath, toPath);
		if (crossing != null 
				&& (! pathState.isAtEnd() 
					|| (! crossing.equals(getSegment().getEdgeInfo().getSource().getNode())
					    && ! hasBlockingNode(crossing)))) {
			return true;
		}
		
		// Also reached when a crossing node was found but excused at the path end.
		Vertex uncrossed = findUncrossedNode(fromPath, toPath);
		if (uncrossed != null) {
			// Only an end state near the region or a blocking item is checked further.
			boolean needCheck = pathState.isAtEnd() 
									&& (isInBounds(uncrossed) || hasBlockingNode(uncrossed));
			if (!needCheck || !isUnderPath(pathState)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param pathState The state of the path being evaluated.
	 * @return True if, going back from the given state, the nodes are neither all inside
	 * 		nor all outside the segment.
	 */
	private boolean isUnderPath(PathState pathState)
	{
		boolean allInside = true, allOutside = true;
		// Stops once both flags are false or the chain is exhausted; a null start leaves both
		// true, so the result is false.
		while (allInside || allOutside) {
			if (pathState == null) {
				break;
			}
			allInside &= getSegment().isInside(pathState.getNode());
			allOutside &= getSegment().isOutside(pathState.getNode());
			pathState = pathState.getPrevious();
		}
		return ! allInside && ! allOutside;
	}

	/**
	 * @param vertex A node.
	 * @return True if the given node's bounds overlap this crossing penalty's bounds.
	 */
	private boolean isInBounds(Vertex vertex)
	{
		return overlapsBounds(bounds, vertex);
	}

	/**
	 * @param vertex A node.
	 * @return True if the given node's bounds overlap the bounds of an item in the
	 * 		segment's item set.
	 */
	private boolean hasBlockingNode(Vertex vertex)
	{
		ItemSet blockingNodes = getSegment().getEdgeInfo().getItemSet(); 
		List blockingNodeList = blockingNodes.getItems(false);
		if (! blockingNodeList.isEmpty()) {
			Box bounds = getGraph().getLayout().getBounds(vertex);
			for (Iterator iter = blockingNodeList.iterator(); iter.hasNext();) {
				LayoutItem item = (LayoutItem)iter.next();
				Box itemBounds = blockingNodes.getBounds(item, false);
				// One overlapping item is enough; an empty item set never blocks.
				if (bounds.overlaps(itemBounds)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param bounds A bounding rectangle.
	 * @param vertex A node.
	 * @return True if the given node's bounds overlap the bounds.
	 */
	private boolean overlapsBounds(Box bounds, Vertex vertex)
	{
		Box nodeBounds = getGraph().getLayout().getBounds(vertex);
		// Grows the node by EPSILON on every side, e.g. (10, 20, 30x40) becomes (9.999999,
		// 19.999999, 30.000002x40.000002), so boxes that only touch still intersect.
		Box expandedBox = new Box(nodeBounds.getX() - EPSILON, nodeBounds.getY() - EPSILON,
				nodeBounds.getWidth() + EPSILON * 2, nodeBounds.getHeight() + EPSILON * 2);
		return expandedBox.intersects(bounds);
	}
	
	/**
	 * @param from Nodes of an edge before a bend at a node.
	 * @param to Nodes of an edge after a bend at a node.
	 * @return First non-excluded node of 'to' that is not in 'from', or that is in 'from'
	 * 		together with the segment's target node; null if there is none.
	 */
	private Vertex findCrossingNode(List from, List to)
	{
		for (Iterator i = to.iterator(); i.hasNext();) {
			Vertex node = (Vertex)i.next();
			if (! nodeGraph.isExcluded(node)) {
				// A node in both lists is returned only when 'from' also holds the segment's
				// target and the node is not that target, compared by identity.
				if (from.contains(node)) {
					Object oppositeNode = getSegment().getEdgeInfo().getTarget().getNode();
					if (node == oppositeNode || ! from.contains(oppositeNode)) {
						continue;
					}
				}
				return node;
			}
		}
		return null;
	}

	/**
	 * @param from Nodes of an edge before a bend at a node.
	 * @param to Nodes of an edge after a bend at a node.
	 * @return First non-excluded node that is in 'from' but not 'to', or null.
	 */
	private Vertex findUncrossedNode(List from, List to)
	{
		for (Iterator i = from.iterator(); i.hasNext();) {
			Vertex node = (Vertex)i.next();
			// Excluded nodes are never reported.
			if (! nodeGraph.isExcluded(node) && (! to.contains(node))) {
				return node;
			}
		}
		return null;
	}

	private List getNodeList(LayoutNode dummy)
	{
		// Assumes the property under Keys.NODE_LIST holds a List.
		return (List)dummy.getProperty(Keys.NODE_LIST);
	}

}
