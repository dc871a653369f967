package app.layout.penalty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.DataLookup;
import app.layout.Blocker;
import app.layout.LabelModel;
import app.layout.PortInfo;
import layout.Edge;
import layout.Graph;

/**
 * The geometry of one edge's ends.
 */
class EdgeLists
{
	private final Graph graph;
	private final Connector edge;
	private final PathSearch search;

	/** The lists of the edge, or of the run for a null edge. */
	EdgeLists(PathSearch search, Connector edge)
	{
		this.graph = search.getConfiguration().getGraph();
		this.edge = edge;
		this.search = search;
	}

	/** The point of the port's end, relative to its node's centre or absolute. */
	Point getPortLocation(PortInfo port, boolean relative)
	{
		if (relative)
		{
			return port.isSource() ? graph.getSourceOffset(edge) : graph.getTargetOffset(edge);
		}
		return port.isSource() ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
	}

	// what the cost terms read of the run's routes and of the edge's labels
	Connector getConnector() { return edge; }
	LayoutConfig getConfig() { return search.getConfiguration(); }
	RoutePath routeOf(Connector c) { return search.getPath(c); }
	RoutePath getRoute(Connector c) { return search.getPath(c); }
	boolean hasRoute(Connector c) { return search.getPath(c) != null; }
	List getNeighbors(LayoutNode node) { return search.getNeighbors(node); }

	/** The items of the run's zone that overlap the cell. */
	List getItems(LayoutNode node)
	{
		Zone zone = search.getConfiguration().getZone();
		List result = new ArrayList();
		for (int i = 0; zone != null && i < zone.getItems().size(); i++)
			if (((ZoneItem)zone.getItems().get(i)).getBounds().overlaps(node.getBounds()))
				result.add(zone.getItems().get(i));
		return result;
	}

	/** The edge's labels at its target (in) or at its source. */
	List getLabels(boolean in)
	{
		DataLookup lookup = graph.getLookup(in ? LabelModel.TARGET_LABELS : LabelModel.SOURCE_LABELS);
		List labels = lookup == null || edge == null ? null : (List)lookup.get(edge);
		return labels != null ? labels : Collections.EMPTY_LIST;
	}

	List getLabelBoxes(boolean in)
	{
		List boxes = new ArrayList();
		for (Iterator it = getLabels(in).iterator(); it.hasNext(); )
			boxes.add(((LabelModel)it.next()).getBounds());
		return boxes;
	}

	/** The line a move from one cell into the next crosses. */
	Rect getRegion(LayoutNode from, LayoutNode to, PathRange range, boolean in)
	{
		return range.isVertical() ? new Rect(range.getPosition(), range.getMin(), 0, range.getLength())
				: new Rect(range.getMin(), range.getPosition(), range.getLength(), 0);
	}

	/** The edge's label boxes that the region touches. */
	List getOverlapping(Object region)
	{
		List result = new ArrayList();
		List boxes = getLabelBoxes(true);
		boxes.addAll(getLabelBoxes(false));
		for (Iterator it = boxes.iterator(); it.hasNext(); )
		{
			Rect box = (Rect)it.next();
			if (box.overlaps((Rect)region))
				result.add(box);
		}
		return result;
	}

	/** The run's blockers that the move crosses. */
	List findBlockers(LayoutNode from, LayoutNode to, PathRange range, boolean in)
	{
		Rect r = getRegion(from, to, range, in);
		List result = new ArrayList();
		for (Iterator it = search.getConfiguration().getBlockers().iterator(); it.hasNext(); )
		{
			Blocker blocker = (Blocker)it.next();
			if (blocker.intersects(r.x, r.y, r.width, r.height))
				result.add(blocker);
		}
		return result;
	}

	/** A record of each edge of the graph; type 255 for an edge that is neither this one nor routed. */
	List getEdges(boolean in)
	{
		List result = new ArrayList();
		for (Iterator it = graph.edgeList().iterator(); it.hasNext(); )
		{
			Connector c = (Connector)it.next();
			result.add(new Edge(c, c == edge || hasRoute(c) ? 0 : 255));
		}
		return result;
	}

	/** The records of the edges at group nodes. */
	List getGroupEdges(boolean in)
	{
		List result = new ArrayList();
		for (Iterator it = getEdges(in).iterator(); it.hasNext(); )
		{
			Edge e = (Edge)it.next();
			if (search.getConfiguration().getPathTree().containsVertex(e.getConnector().getSource())
					|| search.getConfiguration().getPathTree().containsVertex(e.getConnector().getTarget()))
				result.add(e);
		}
		return result;
	}

	/** The box around the ranges of the edge's route; a box that overlaps nothing if it has none. */
	Rect getRoutes(Edge e, boolean in)
	{
		RoutePath path = routeOf(e.getConnector());
		double x0 = Double.NaN, y0 = Double.NaN, x1 = Double.NaN, y1 = Double.NaN;
		for (int i = 0; path != null && i < path.getSegmentCount(); i++)
		{
			PathRange r = path.getSegment(i).getRange();
			if (r == null)
				continue;
			double minX = r.isVertical() ? r.getPosition() : r.getMin(), maxX = r.isVertical() ? r.getPosition() : r.getMax();
			double minY = r.isVertical() ? r.getMin() : r.getPosition(), maxY = r.isVertical() ? r.getMax() : r.getPosition();
			x0 = Double.isNaN(x0) ? minX : Math.min(x0, minX);
			y0 = Double.isNaN(y0) ? minY : Math.min(y0, minY);
			x1 = Double.isNaN(x1) ? maxX : Math.max(x1, maxX);
			y1 = Double.isNaN(y1) ? maxY : Math.max(y1, maxY);
		}
		return new Rect(x0, y0, x1 - x0, y1 - y0);
	}

	/** True if another edge's route enters a cell through the range. */
	boolean containsRange(PathRange range, boolean in)
	{
		for (Iterator it = graph.edgeList().iterator(); it.hasNext(); )
		{
			Connector c = (Connector)it.next();
			RoutePath path = c == edge ? null : routeOf(c);
			for (int i = 0; path != null && i < path.getSegmentCount(); i++)
				if (path.getSegment(i).getRange() != null && path.getSegment(i).getRange().coincides(range))
					return true;
		}
		return false;
	}
}
