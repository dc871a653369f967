package app.layout.penalty;

import java.util.HashMap;

import app.geom.LineSegment;
import app.graph.Connector;
import app.graph.LookupMap;
import app.util.LookupMaps;
import layout.Graph;
import layout.Layouter;

/**
 * The edge router a user creates: it holds the routing settings, and doLayout routes a graph's edges with
 * them. In partial or incremental mode only the graph's selected edges are routed.
 */
public class SegmentTest implements Layouter
{
	/**
	 * The key of the lookup that gives edges their Group; the edges of a group with a region are routed
	 * through the region's corners.
	 */
	public static final Object GROUP_KEY = "SegmentTest.GROUP_KEY";
	/** The key of the lookup that gives edges their net id, an Integer; the edges of one net may share their way. */
	public static final Object NET_KEY = "SegmentTest.NET_KEY";
	private static final double EPS = 1e-6;

	private double spacing = 10;
	private LayoutItem defaultItem = new LayoutItem();
	private boolean incremental;
	private boolean partial;
	private boolean alternateSpacing;
	private boolean enabled = true;
	private final RoutingSettings settings = new RoutingSettings();
	private final HashMap routes = new HashMap();
	private Zone zone;
	private Grid grid;

	/** The items routes are priced by, or null; see PortConflictPenalty.insertLayoutBoxes. */
	Zone getZone()
	{
		return zone;
	}

	public void setZone(Zone zone)
	{
		this.zone = zone;
	}

	/** The grid routes snap to, or null. */
	Grid getGrid()
	{
		return grid;
	}

	public void setGrid(Grid grid)
	{
		this.grid = grid;
	}

	/** The cost weights and distances each search of a run prices routes by. */
	public RoutingSettings getSettings()
	{
		return settings;
	}

	/** The room routes keep from nodes. */
	public double getSpacing()
	{
		return spacing;
	}

	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	/** The settings of an edge the descriptor lookup does not name. */
	public LayoutItem getDefaultItem()
	{
		return defaultItem;
	}

	public boolean isIncremental()
	{
		return incremental;
	}

	public void setIncremental(boolean incremental)
	{
		this.incremental = incremental;
	}

	public boolean isPartial()
	{
		return partial;
	}

	public void setPartial(boolean partial)
	{
		this.partial = partial;
	}

	public boolean isAlternateSpacing()
	{
		return alternateSpacing;
	}

	/** A disabled router routes every edge orthogonally, without the polyline handling. */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** The route the latest run that routed the edge found for it (a RoutePath), or null. */
	Object getEdgeRouting(Connector edge)
	{
		return routes.get(edge);
	}

	void setEdgeRouting(Connector edge, RoutePath route)
	{
		routes.put(edge, route);
	}

	/** The route the latest run that routed the edge found for it, as one entry, or null. */
	RouteEntry getRouteEntry(Connector edge)
	{
		Object route = getEdgeRouting(edge);
		return route == null ? null : new RouteEntry((RoutePath)route);
	}

	public boolean canLayout(Graph graph)
	{
		return true;
	}

	/** Routes the graph's edges: all of them, or in partial or incremental mode the selected ones. */
	public void doLayout(Graph graph)
	{
		PolylineRouter router = new PolylineRouter(graph, this);
		router.setEnabled(enabled);
		router.setSettings(this);
		LookupMap selection = graph.getSelectedEdges();
		if (!partial && !incremental)
		{
			selection = LookupMaps.createHashed();
			for (Connector edge : graph.edgeList())
			{
				selection.set(edge, Boolean.TRUE);
			}
		}
		router.routeEdges(selection);
		router.runLayout();
	}

	/** True for a segment along the y axis; a segment of no length is neither vertical nor horizontal. */
	static boolean isVertical(LineSegment segment)
	{
		return Math.abs(segment.getDeltaX()) < EPS && Math.abs(segment.getDeltaY()) >= EPS;
	}

	static boolean isHorizontal(LineSegment segment)
	{
		return Math.abs(segment.getDeltaY()) < EPS && Math.abs(segment.getDeltaX()) >= EPS;
	}
}
