/*
 * Routes selected edges whose layout item uses routing style 2 by temporarily swapping in adjusted
 * layout items. routeEdges builds a map with one item per edge, installs it under the edge layout
 * descriptor key, and widens end distances by 15 and, when needed, the spacing by SPACING. route
 * reverses that widening, routes edge groups and region groups, calls the base route, and then
 * restoreDescriptor puts the saved descriptor back. runLayout either runs a preparing layout or
 * calls route directly. layoutMap, currentGraph and savedDescriptor are shared from routeEdges
 * until restoreDescriptor clears them.
 */
package app.layout.penalty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.geom.LineSegment;
import app.geom.Point;
import app.geom.Polygon;
import app.geom.SegmentCursor;
import app.graph.Connector;
import app.graph.ConnectorCursor;
import app.graph.ConnectorList;
import app.graph.DataLookup;
import app.graph.ItemList;
import app.graph.ListCell;
import app.graph.LookupMap;
import app.graph.Node;
import app.layout.EdgeGroupKeys;
import layout.Graph;
import app.layout.LayoutKeys;
import app.layout.LayoutSettings;
import app.layout.RouterBase;
import app.util.LookupMaps;

class PolylineRouter extends RouterBase
{
	/**
	 * Amount by which the spacing is widened while polyline edges are routed.
	 */
	private static final double SPACING = 3;
	/**
	 * Supplies the spacing, the default item and the incremental and partial flags; routeEdges and
	 * route change its spacing in place.
	 */
	private final SegmentTest context;

	/**
	 * Per-edge items filled by routeEdges. While it is null, for example after restoreDescriptor,
	 * getRouteInfo falls back to the default item.
	 */
	private LookupMap layoutMap;
	/**
	 * Switching map passed to routeEdges. isSelected dereferences it, so isSelected needs
	 * routeEdges to have run and restoreDescriptor not yet.
	 */
	private LookupMap currentGraph;
	/**
	 * True when any edge item seen by the last routeEdges call has a positive margin; it decides
	 * whether spacing is widened and later narrowed.
	 */
	private boolean changed;
	private HashSet excludedEdges = new HashSet();
	/**
	 * Descriptor that was present before the first polyline edge replaced it; null means no saved
	 * descriptor to restore.
	 */
	private DataLookup savedDescriptor;

	PolylineRouter(Graph routingGraph, SegmentTest aContext)
	{
		super(routingGraph);
		this.context = aContext;
	}

	protected double getMinimumLength(Connector edge)
	{
		return getRouteInfo(edge, layoutMap).getMinimumLength();
	}

	protected double getEdgeSpacing(Connector edge)
	{
		return context.getSpacing();
	}

	protected double getNodeSpacing(Node node)
	{
		return context.getSpacing();
	}

	protected double getSourceDistance(Connector edge)
	{
		return getRouteInfo(edge, layoutMap).getSourceDistance();
	}

	protected double getTargetDistance(Connector node)
	{
		return getRouteInfo(node, layoutMap).getTargetDistance();
	}

	//edges already routed as part of a group are excluded
	protected boolean isRoutable(Connector edge)
	{
		return !excludedEdges.contains(edge);
	}

	protected boolean isActive()
	{
		return true;
	}

	/**
	 * The parameter shadows the field, so the caller picks the map: routeEdges passes the graph's
	 * descriptor and every other caller passes layoutMap. A null map or a missing entry yields the
	 * default item.
	 */
	private LayoutItem getRouteInfo(Connector edge, DataLookup layoutMap)
	{
		if (layoutMap != null)
		{
			LayoutItem info = (LayoutItem) layoutMap.get(edge);
			if (info != null)
			{
				return info;
			}
		}
		return context.getDefaultItem();
	}

	/**
	 * Installs a layout item for every edge; selected polyline edges get a copy
	 * of their item with widened end distances.
	 */
	void routeEdges(LookupMap switchingMap)
	{
		// Kept so that isSelected and the selection filter in runLayout can read the same
		// switching map.
		this.currentGraph = switchingMap;
		DataLookup layoutDescriptor =
				getRoutingContext(this).getLookup("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");

		// A disabled router changes no state; nor does one without a descriptor, unless the default
		// item uses style 2.
		if (!isEnabled() || layoutDescriptor == null &&
				context.getDefaultItem().getRoutingStyle() != 2)
		{
			return;
		}

		// Reset on each call, so the widening depends only on the edges seen in this call.
		changed = false;
		// Each edge gets an entry: either its descriptor item or, for a selected style-2 edge, the
		// result of createCopy.
		layoutMap = LookupMaps.createHashed();
		for (ConnectorCursor edges = getRoutingContext(this).edges(); edges.valid();)
		{
			Connector edge = edges.edge();
			LayoutItem info = getRouteInfo(edge, layoutDescriptor);
			// Once any edge has a margin above 0, changed stays true for the rest of the loop.
			changed |= info.getOptions().getMargin() > 0;

			if (switchingMap.getBool(edge) &&
					info.getRoutingStyle() == 2)
			{
				markPolyline(edge);
				// Only the first polyline edge saves the descriptor and installs layoutMap; if no
				// edge qualifies, the graph keeps its descriptor. When layoutDescriptor is null,
				// savedDescriptor stays null and restoreDescriptor later removes the key.
				if (savedDescriptor == null)
				{
					savedDescriptor = layoutDescriptor;
					getRoutingContext(this).addLookup("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", layoutMap);
				}
				// Widening is applied to the item from createCopy, and that item is what layoutMap
				// holds for this edge.
				LayoutItem poly = info.createCopy();
				layoutMap.set(edge, poly);
				copyLayoutCosts(info, poly);
			}
			else
			{
				layoutMap.set(edge, info);
			}
			edges.next();
		}

		// Example: with spacing 10 and changed true, the spacing becomes 13; a spacing of 0 is
		// left alone.
		if (isEnabled() &&
				changed &&
				context.getSpacing() > 0)
		{
			context.setSpacing(context.getSpacing() + SPACING);
		}

		if (!isEnabled())
		{
			layoutMap = null;
		}
	}

	/**
	 * Copies the end distances of an item to its polyline copy, widened by a
	 * fixed amount; an end whose mode is 1 gets no distance.
	 */
	private void copyLayoutCosts(LayoutItem polyItem, LayoutItem dstItem)
	{
		// Example: a source distance of 5 with a source mode other than 1 becomes 20 on dstItem; a
		// distance of 0 or less is left unset.
		if (polyItem.getSourceMode() == 1)
		{
			dstItem.setSourceDistance(0);
		}
		else if (polyItem.getSourceDistance() > 0)
		{
			dstItem.setSourceDistance(polyItem.getSourceDistance() + 15);
		}

		if (polyItem.getTargetMode() == 1)
		{
			dstItem.setTargetDistance(0);
		}
		else if (polyItem.getTargetDistance() > 0)
		{
			dstItem.setTargetDistance(polyItem.getTargetDistance() + 15);
		}
	}

	/**
	 * Runs a preparing layout when the required lookups are missing, otherwise routes directly.
	 */
	void runLayout()
	{
		// The preparing layout runs only when the router is enabled and either the source or the
		// target lookup is missing; otherwise control goes to route.
		if ( isEnabled() &&
				(getRoutingContext(this).getLookup(LayoutKeys.SOURCE_KEY) == null ||
						getRoutingContext(this).getLookup(LayoutKeys.TARGET_KEY) == null))
		{
			LayoutSettings settings = new LayoutSettings();

			boolean isRouting =
					context.isIncremental() ||
							context.isPartial();

			settings.setConsiderNodes(isRouting);
			settings.setConsiderEdges(isRouting);
			settings.setAlternateSpacing(context.isAlternateSpacing());
			settings.setTurnsAtNodes(false);
			settings.setTurnsBetweenEdges(false);

			settings.setAdapter(new LayoutAdapter(this));

			// A temporary selection filter is added only in incremental, non-partial mode when no
			// selection lookup exists. It is removed after doLayout so the graph's lookups are
			// left as they were.
			boolean adjustColumn = isRouting &&
					!context.isPartial() &&
					getRoutingContext(this).getLookup(LayoutKeys.SELECTION_KEY) == null;
			if (adjustColumn)
			{
				getRoutingContext(this).addLookup(LayoutKeys.SELECTION_KEY,
						new SelectedEdgeFilter(this, currentGraph));
			}

			settings.doLayout(getRoutingContext(this));

			if (adjustColumn)
			{
				getRoutingContext(this).removeLookup(LayoutKeys.SELECTION_KEY);
			}
		}
		else
		{
			route();
		}
	}

	protected void route()
	{
		if (isEnabled())
		{
			prepare();

			// excludedEdges is created anew on each run and filled by routeEdgeGroup and
			// routeGroups. isRoutable reads it.
			excludedEdges = new HashSet();

			//undo the widening of the polyline edges' end distances
			for (ConnectorCursor edges = getRoutingContext(this).edges();
				 edges.valid();)
			{
				Connector edge = edges.edge();
				// Reverses copyLayoutCosts for polyline edges, for example 20 back to 5; a
				// distance set to 0 by mode 1 stays 0.
				if (isMarked(edge))
				{
					LayoutItem info = getRouteInfo(edge, layoutMap);
					if (info.getSourceDistance() > 0)
					{
						info.setSourceDistance(info.getSourceDistance() - 15);
					}
					if (info.getTargetDistance() > 0)
					{
						info.setTargetDistance(info.getTargetDistance() - 15);
					}
				}
				edges.next();
			}
			// Reverses the SPACING widening from routeEdges, for example 13 back to 10.
			if (changed && context.getSpacing() > 0)
			{
				context.setSpacing(context.getSpacing() - SPACING);
			}

			// In partial or incremental mode, routeEdges runs again for the selected edges. That
			// call re-widens end distances, which are then kept, and spacing when changed is true,
			// so spacing is narrowed once more right after.
			if (context.isPartial()
					|| context.isIncremental())
			{
				resetRouting();
				routeEdges(getRoutingContext(this).getSelectedEdges());
				if (changed && context.getSpacing() > 0)
				{
					context.setSpacing(context.getSpacing() - SPACING);
				}
			}

			DataLookup sourceGroups = getRoutingContext(this).getLookup(EdgeGroupKeys.SOURCE_GROUP);
			DataLookup targetGroups = getRoutingContext(this).getLookup(EdgeGroupKeys.TARGET_GROUP);
			if (sourceGroups != null || targetGroups != null)
			{
				routeWithGroups(getRoutingContext(this).getSelectedEdges(), sourceGroups, targetGroups);
			}

			DataLookup regionGroups = getRoutingContext(this).getLookup(SegmentTest.GROUP_KEY);
			if (regionGroups != null)
			{
				routeGroups(regionGroups);
			}
		}
		// The base route runs even when the router is disabled; only the preparation and the
		// restore steps depend on isEnabled.
		super.route();

		if (isEnabled())
		{
			restoreDescriptor();
		}
	}

	/**
	 * Restores the saved descriptor. If none was saved but layoutMap is installed, it removes the
	 * key instead. In both cases it clears the shared state so the next routeEdges starts fresh.
	 */
	private void restoreDescriptor()
	{
		//return the original layout items.
		if (savedDescriptor != null)
		{
			getRoutingContext(this).addLookup("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", savedDescriptor);
		}
		else if (getRoutingContext(this).getLookup("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY") == layoutMap)
		{
			getRoutingContext(this).removeLookup("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
		}
		layoutMap = null;
		savedDescriptor = null;
		currentGraph = null;
	}

	protected void routeEdgeGroup(Graph thisCore, ItemList edges, HashSet face)
	{
		// Records the edges before delegating so that isRoutable reports them as not routable
		// afterwards.
		excludedEdges.addAll(edges);
		super.routeEdgeGroup(thisCore, edges, face);
	}

	protected boolean isStraight(Connector edge)
	{
		return getRouteInfo(edge, layoutMap).isStraight();
	}

	protected boolean isSelected(Connector edge)
	{
		return currentGraph.getBool(edge);
	}

	protected byte getPortMode(Connector edge, boolean isSource)
	{
		LayoutItem info = getRouteInfo(edge, layoutMap);
		return isSource ?
				info.getSourceMode() :
				info.getTargetMode();
	}

	protected boolean isMonotonic(Connector edge, boolean isSource)
	{
		return getRouteInfo(edge, layoutMap).isMonotonic();
	}

	protected double getPreferredLength(Connector edge)
	{
		return getRouteInfo(edge, layoutMap).getPreferredLength();
	}

	/**
	 * Groups the edges by the given lookup and routes each group against the
	 * crossings of its region's segments and the points where the group's edge
	 * paths meet those segments.
	 */
	private void routeGroups(DataLookup grouper)
	{
		// Maps each group to its edges, skipping edges without a group. Groups are then handled in
		// HashMap iteration order.
		HashMap edges = new HashMap();

		for (ConnectorCursor eit = getRoutingContext(this).edges();
			 eit.valid();)
		{
			Connector e = eit.edge();
			Group group = (Group) grouper.get(e);
			if (group != null)
			{
				if (edges.containsKey(group))
				{
					ConnectorList conns = (ConnectorList) edges.get(group);
					conns.add(e);
				}
				else
				{
					edges.put(group, new ConnectorList(e));
				}
			}
			eit.next();
		}

		for (Iterator groups = edges.keySet().iterator(); groups.hasNext();)
		{
			Group group = (Group) groups.next();
			ConnectorList edgeList = (ConnectorList) edges.get(group);

			Polygon face = group.getRegion();
			// A group without a region is skipped, and its edges are not added to excludedEdges.
			if (face == null)
			{
				continue;
			}

			//crossings between the region's own segments
			Set faceCrossings = new HashSet();
			// Intersects every ordered pair of region segments, including each segment with
			// itself.
			for (SegmentCursor cursor = face.segments(); cursor.valid(); cursor.next())
			{
				LineSegment edge = cursor.segment();
				for (SegmentCursor ptr = face.segments();
					 ptr.valid(); ptr.next())
				{
					Point store = LineSegment.intersection(edge, ptr.segment());
					if (store != null)
					{
						faceCrossings.add(store);
					}
				}
			}

			//add the points where the group's edge paths meet the region's segments
			HashSet meetingPoints = new HashSet(faceCrossings);
			// For each edge and each region segment, this adds path points lying on the segment
			// but not at its ends. It also adds segment endpoints lying on a path piece but not at
			// that piece's ends. Example: piece (0,0)-(10,0) and segment (5,0)-(5,5) add (5,0).
			for (ConnectorCursor buddyCursor = edgeList.edges(); buddyCursor.valid(); )
			{
				Connector buddy = buddyCursor.edge();
				for (SegmentCursor ptr = face.segments();
					 ptr.valid(); ptr.next())
				{
					LineSegment otherSide = ptr.segment();
					ItemList otherLines = getRoutingContext(this).getPoints(buddy);
					Point previous = null;
					for (ListCell cp = otherLines.firstCell();
						 cp != null; cp = cp.next())
					{
						Point neighbour = (Point) cp.getValue();

						if (!neighbour.equals(otherSide.getStart()) &&
								!neighbour.equals(otherSide.getEnd()) &&
								otherSide.contains(neighbour))
						{
							meetingPoints.add(neighbour);
						}
						if (previous != null)
						{
							LineSegment piece = new LineSegment(previous, neighbour);
							if (!previous.equals(otherSide.getEnd()) &&
									!neighbour.equals(otherSide.getEnd()) &&
									piece.contains(otherSide.getEnd()))
							{
								meetingPoints.add(otherSide.getEnd());
							}
							if (!previous.equals(otherSide.getStart()) &&
									!neighbour.equals(otherSide.getStart()) &&
									piece.contains(otherSide.getStart()))
							{
								meetingPoints.add(otherSide.getStart());
							}
						}
						previous = neighbour;
					}
				}
				//mark as unusable for the regular routing
				excludedEdges.add(buddy);
				buddyCursor.next();
			}

			// The crossings and meeting points together are passed as the face set; the override
			// above adds the group's edges to excludedEdges again.
			routeEdgeGroup(getRoutingContext(this), edgeList, meetingPoints);
		}
	}

	/**
	 * Gives static access to the graph field inherited from the base router.
	 */
	static Graph getRoutingContext(PolylineRouter router) {
		return router.graph;
	}

}
