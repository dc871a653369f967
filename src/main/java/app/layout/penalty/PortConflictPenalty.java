/*
 * Adds costs tied to the points of a group of boxes. insertLayoutBoxes prepares a zone once: it
 * places a unit-square item on each distinct group point and chains a new box per point after the
 * group's first box. During the search, beginSegment records the detail at the end of the previous
 * box's route. cost then charges a move leaving the segment a low cost when its detail is owned by
 * that recorded detail, and a high cost for other details. pointCost adds the costs of zone items
 * the move reaches.
 */
package app.layout.penalty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.geom.Point;
import app.geom.Rect;
import app.layout.Blocker;
import app.layout.EdgeDetail;
import layout.Graph;
import app.graph.Connector;

class PortConflictPenalty extends EdgeCostBase
{
	private static final double lowCost = 0.1;
	private static final double highCost = 1000;
	/**
	 * Detail of the last segment of the previous box's route in the group; null for the first box
	 * or when that box has no route.
	 */
	private EdgeDetail sharedGroup;

	protected void beginSegment(ChangeContext segment)
	{
		super.beginSegment(segment);
		sharedGroup = null;
		List boxes = segment.getGroup().getBoxes();
		int index = boxes.indexOf(segment.getBox());
		if (index > 0)
		{
			LayoutBox prev = (LayoutBox)boxes.get(index - 1);
			RoutePath edge = prev.getRoute();
			if (edge != null)
				sharedGroup = edge.getSegment(edge.getSegmentCount() - 1).getDetail();
		}
	}

	protected double cost(PathState state)
	{
		double r = 0;
		if (sharedGroup != null)
		{
			PathState parent = state.getParent();
			if (parent != null && getSegment().containsNode(parent.getNode()))
			{
				// A detail owned by the shared one takes the edge's low cost. A detail that is
				// neither owned by it nor the shared detail itself takes the high cost, and the
				// shared detail itself costs zero.
				if (state.getDetail().getOwner() == sharedGroup)
				{
					r = getSegment().getEdge().getSettings().getLowCost();
					if (!debug) return r;
				}
				if (state.getDetail() != sharedGroup)
					r = getSegment().getEdge().getSettings().getHighCost();
			}
		}
		return r;
	}

	protected double pointCost(PathState state, LayoutNode node, PathRange range, EdgeRef blocker, double baseValue)
	{
		ChangeContext segment = getSegment();
		LayoutGroup group = segment.getGroup();
		// No charge when the node is blocked for the segment or the group has no points.
		if (segment.isBlocked(node) || group.getPoints() == null || group.getPoints().isEmpty())
			return 0;

		// a zone item placed on one of this group's own points makes the node expensive, and a route
		// that passes an item pays the item's cost once, on the move that reaches it
		double cost = 0;
		List before = getGraph().getModel().getEdgeLists().getItems(state.getNode());
		for (Iterator i = getGraph().getModel().getEdgeLists().getItems(node).iterator(); i.hasNext();)
		{
			ZoneItem item = (ZoneItem)i.next();
			if (!before.contains(item))
				cost += item.getCost();
			if (item.getContent() instanceof GroupKey)
			{
				GroupKey g = (GroupKey)item.getContent();
				if (g.group == group)
					cost += highCost;
			}
		}
		return cost;
	}

	/**
	 * Builds the single blocker list that every box link made in insertLayoutBoxes shares.
	 */
	private static List singleEdgeList()
	{
		List l = new ArrayList();
		l.add(Blocker.create(0, 0, 255, 0));
		return l;
	}

	static void insertLayoutBoxes(Graph graph, GroupResolver resolver, SegmentTest segment)
	{
		Connector[] list = graph.edgeList().toArray(new Connector[0]);
		HashMap map = new HashMap();
		Zone zone = segment.getZone();
		// Only zones whose content is a CostRule are prepared, and the zone weight is passed to
		// the rule for each new item.
		if (!(zone.getContent() instanceof CostRule)) return;
		CostRule rule = (CostRule)zone.getContent();
		double weight = zone.getWeight();
		List dummy = singleEdgeList();
		for (int i = 0; i < list.length; i++)
		{
			Connector conn = list[i];
			if (!resolver.canResolve(conn)) continue;
			LayoutGroup content = resolver.resolve(conn, zone);
			List points = content.getPoints();
			if (points == null || points.isEmpty()) continue;

			LayoutBox last = (LayoutBox)content.getBoxes().get(0);
			Point lastPoint = null;
			for (Iterator p = points.iterator(); p.hasNext() && !debug;)
			{
				Point point = (Point)p.next();
				// A point closer than lowCost (0.1) to the previous kept point is skipped, so
				// near-duplicate consecutive points add no box.
				if (lastPoint != null && lastPoint.distance(point) < lowCost)
					continue;
				// The map is keyed by point, so connectors sharing a point share one item, a 1x1
				// square centred on it.
				ZoneItem item = (ZoneItem)map.get(point);
				if (item == null)
				{
					item = zone.addItem(new Rect(point.getX() - 0.5, point.getY() - 0.5, 1, 1), new GroupKey(point, content));
					rule.apply(item, weight);
					map.put(point, item);
				}
				// Each new box goes after the previous one, so the boxes follow point order. Both
				// boxes get the shared blocker list and have their costs zeroed.
				LayoutBox box = content.insertAfter(last, item);
				last.attachTo(dummy);
				box.linkTo(dummy);
				box.getCostInfo().setCost(0);
				last.getCostInfo().resetCost(0);
				last = box;
				lastPoint = point;
			}
		}
	}

}
