package app.layout.penalty;

import java.util.Collections;
import java.util.List;

import app.graph.Connector;
import app.graph.ConnectorCursor;
import app.graph.Cursor;
import app.graph.EdgeCursor;

/**
 * The job of routing one edge: the edge, its ends, its settings and the search that routes it.
 */
public class ChangeContext
{
	private final PathSearch search;
	private final Connector edge;
	private final LayoutBox box;
	private final LayoutItem descriptor;
	private final boolean monotonic;

	ChangeContext(PathSearch search, Connector edge, LayoutBox box, LayoutItem descriptor, boolean monotonic)
	{
		this.search = search;
		this.edge = edge;
		this.box = box;
		this.descriptor = descriptor;
		this.monotonic = monotonic;
	}

	/** The edge being routed. */
	Connector getSegment()
	{
		return edge;
	}

	PathSearch getPathSearch()
	{
		return search;
	}

	LayoutBox getLayoutBox()
	{
		return box;
	}

	LayoutBox getBox()
	{
		return box;
	}

	LayoutItem getDescriptor()
	{
		return descriptor;
	}

	/** A route that is monotonic never heads away from its target. */
	boolean isMonotonic()
	{
		return monotonic;
	}

	RoutingSettings getSettings()
	{
		return search.getSettings();
	}

	/** The length that costs as much as the length cost. */
	double getUnitLength()
	{
		return search.getUnitLength();
	}

	boolean isTargetNode(LayoutNode node)
	{
		return node == box.getTarget().getHome();
	}

	LayoutNode getFirstNode()
	{
		return box.getSource().getHome();
	}

	// what the cost terms read of the job
	Connector getConnector() { return edge; }
	LayoutItem getEdge() { return descriptor; }
	RoutingSettings getConfig() { return getSettings(); }
	LayoutConfig getLayout() { return search.getConfiguration(); }
	LayoutBox getRegion() { return box; }
	LayoutBox getEdgeInfo() { return box; }
	LayoutBox getOptions() { return box; }
	LayoutBox.End getSourceVertex() { return box.getSource(); }
	LayoutBox.End getTargetVertex() { return box.getTarget(); }
	LayoutBox.End getSourceArea() { return box.getSource(); }
	LayoutBox.End getTargetArea() { return box.getTarget(); }
	EdgeLists getEdgeLists() { return box.getEdgeLists(); }
	EdgeLists getRoutes() { return box.getEdgeLists(); }
	RouteCleaner getNets() { return getLayout().getRouteCleaner(); }
	/** The extra range splitters of the search; a SegmentListener added here is one. */
	List getListeners() { return search.getRangeProviders(); }
	/** The edge is its own layer (see LayoutConfig.getLayers). */
	Object getLayer() { return edge; }
	Cursor getCursor() { return new ConnectorCursor(Collections.singletonList(edge)); }
	EdgeCursor getConnectors() { return new EdgeCursor(Collections.singletonList(edge)); }
	boolean containsSource(LayoutNode node) { return node == box.getSource().getHome(); }
	boolean containsTarget(LayoutNode node) { return node == box.getTarget().getHome(); }
	/** The cells the route starts from. */
	boolean containsNode(LayoutNode node) { return containsSource(node); }
	int getNodeCount() { return 1; }
	LayoutNode getNode(int i) { return getFirstNode(); }
	boolean hasNode(LayoutNode node) { return containsSource(node) || containsTarget(node); }
	boolean isInside(LayoutNode node) { return hasNode(node); }
	boolean isOutside(LayoutNode node) { return !hasNode(node); }
	/** A node's box blocks routes. */
	boolean isBlocked(LayoutNode node) { return node.getOwner() != null; }
	/** True for a node's box, where a route's way is settled: it ends there. */
	boolean isRouted(LayoutNode node) { return node.getOwner() != null; }
	NodeAccess getNodeAccess() { return new NodeAccess(box.getSource().getNode(), box.getTarget().getNode(), getLayout().getPathTree()); }
	SegmentInfo getSegmentInfo() { return new SegmentInfo(box.getSource().getNode(), box.getTarget().getNode(), getLayout().getNodeGraph()); }
	NodeLabelIndex getLabelIndex() { return new NodeLabelIndex(search.getConfiguration().getGraph(), box.getSource().getNode(), box.getTarget().getNode()); }
	/** The chain of boxes the edge is routed as. */
	LayoutGroup getGroup()
	{
		LayoutGroup group = getLayout().getResolver().resolve(edge, getLayout().getZone());
		return group != null ? group : new LayoutGroup(box, null);
	}
}
