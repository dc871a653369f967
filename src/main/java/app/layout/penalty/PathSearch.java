package app.layout.penalty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.DataLookup;
import app.graph.Vertex;
import app.layout.EdgeDetail;
import app.layout.PortInfo;
import app.layout.Side;
import layout.Edge;
import layout.Graph;
import layout.Slot;
import layout.SlotTable;

/**
 * The path search: cuts the drawing into cells around the node boxes and finds the cheapest orthogonal
 * route of an edge through the free cells, adding up the length, the bends and the cost terms.
 */
public class PathSearch implements NodeLookup
{
	private static final double EPS = 1e-6;
	/**
	 * The key of the lookup that holds each edge's LayoutItem.
	 */
	public static final String DESCRIPTOR_KEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
	private final Graph graph;
	private final LayoutConfig config;
	private final SegmentTest test;
	private final RoutingSettings settings;
	private final double unitLength;
	// the user's minimal edge distance, which a run widens to each edge's spacing and finish puts back
	private final double edgeDistance;
	private final double[] xs;
	private final double[] ys;
	private final LayoutNode[][] cells;
	private final HashMap indices = new LinkedHashMap();
	private final HashMap boxes = new LinkedHashMap();
	private final HashMap neighbors = new HashMap();
	private final SlotTable slots = new SlotTable();
	private final NodeEdgeIndex routes = new NodeEdgeIndex(slots);
	private final HashMap records = new HashMap();
	private final SortedEdgeList obstacles;
	private final List terms = new ArrayList();
	private boolean termsCreated;
	private List zoneItems;
	private final List listeners = new ArrayList();
	private final List providers = new ArrayList();
	private final double[] spacing;

	/**
	 * The borders of the node boxes, the same borders moved out by each node's spacing, and the given
	 * points give the lines of a grid; its cells outside every box, or inside a box that holds another, are
	 * free. The search prices routes by the router's settings and records the routes it finds there.
	 */
	public PathSearch(Graph graph, double[] spacing, Collection points, SegmentTest test)
	{
		this.graph = graph;
		this.test = test;
		this.settings = test.getSettings();
		this.edgeDistance = settings.getMinimalEdgeDistance();
		this.spacing = spacing;
		this.config = new LayoutConfig(graph, this, test);
		TreeSet xSet = new TreeSet();
		TreeSet ySet = new TreeSet();
		double unit = 0;
		ArrayList byX = new ArrayList();
		ArrayList byY = new ArrayList();
		obstacles = new SortedEdgeList(null, true, byX, byY);
		for (Iterator it = graph.nodeList().iterator(); it.hasNext(); )
		{
			Vertex v = (Vertex) it.next();
			Rect b = graph.getNodeBounds(v);
			double s = spacing[v.getIndex()];
			unit = Math.max(unit, s);
			Collections.addAll(xSet, b.x - s, b.x, b.getMaxX(), b.getMaxX() + s);
			Collections.addAll(ySet, b.y - s, b.y, b.getMaxY(), b.getMaxY() + s);
			LayoutNode box = new LayoutNode(b.x, b.y, b.getMaxX(), b.getMaxY(), v);
			boxes.put(v, box);
			if (!config.getPathTree().containsVertex(v))
			{
				// a group node's box holds cells that routes pass
				obstacles.insert(box);
			}
		}
		for (Iterator it = points.iterator(); it.hasNext(); )
		{
			Point p = (Point) it.next();
			xSet.add(p.x);
			ySet.add(p.y);
		}
		unitLength = unit > 0 ? unit : 10;
		xs = lines(xSet, 2 * unitLength);
		ys = lines(ySet, 2 * unitLength);
		cells = new LayoutNode[Math.max(0, xs.length - 1)][Math.max(0, ys.length - 1)];
		for (int i = 0; i < xs.length - 1; i++)
		{
			for (int j = 0; j < ys.length - 1; j++)
			{
				LayoutNode box = boxAt((xs[i] + xs[i + 1]) / 2, (ys[j] + ys[j + 1]) / 2);
				// a node box that holds another node's box holds cells that routes pass at NodeCrossingPenalty's price
				if (box == null || holdsBox(box))
				{
					cells[i][j] = new LayoutNode(xs[i], ys[j], xs[i + 1], ys[j + 1], null);
					indices.put(cells[i][j], new int[]{i, j});
				}
			}
		}
	}

	/** The sorted coordinates without near duplicates, with a frame line added at each end. */
	private static double[] lines(TreeSet set, double frame)
	{
		if (set.isEmpty())
		{
			return new double[0];
		}
		ArrayList result = new ArrayList();
		result.add((Double) set.first() - frame);
		for (Iterator it = set.iterator(); it.hasNext(); )
		{
			double d = (Double) it.next();
			if (d - (Double) result.get(result.size() - 1) > EPS)
			{
				result.add(d);
			}
		}
		result.add((Double) set.last() + frame);
		double[] array = new double[result.size()];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = (Double) result.get(i);
		}
		return array;
	}

	/** The innermost box of a node that holds the point inside it, or null. */
	private LayoutNode boxAt(double x, double y)
	{
		LayoutNode found = null;
		for (Iterator it = obstacles.xSorted.iterator(); it.hasNext(); )
		{
			LayoutNode box = (LayoutNode) it.next();
			if (box.getMinX() >= x)
			{
				break;
			}
			if (x < box.getMaxX() && y > box.getMinY() && y < box.getMaxY() && (found == null || found.getBounds().contains(box.getBounds())))
			{
				found = box;
			}
		}
		return found;
	}

	/** True if another node's box lies within the box. */
	private boolean holdsBox(LayoutNode box)
	{
		for (Iterator it = obstacles.xSorted.iterator(); it.hasNext(); )
		{
			LayoutNode other = (LayoutNode) it.next();
			if (other != box && box.getBounds().contains(other.getBounds()))
			{
				return true;
			}
		}
		return false;
	}

	public RoutingSettings getSettings()
	{
		return settings;
	}

	LayoutConfig getConfiguration()
	{
		return config;
	}

	double getUnitLength()
	{
		return unitLength;
	}

	/** The distance the next edge's route should keep from other routes, where the settings ask for less. */
	public void setEdgeSpacing(double spacing)
	{
		settings.setMinimalEdgeDistance(Math.max(edgeDistance, spacing));
	}

	/** The box cell of a node. */
	LayoutNode getBox(Vertex v)
	{
		return (LayoutNode) boxes.get(v);
	}

	/** The route last found for the edge, or null. */
	public RoutePath getPath(Object edge)
	{
		ArrayList list = records.containsKey(edge) ? routes.edgesOf((Edge) records.get(edge)) : null;
		return list == null || list.isEmpty() ? null : (RoutePath) list.get(list.size() - 1);
	}

	/** Makes the path the edge's route; type 255 marks an edge that keeps its route and is not routed. */
	private void setPath(Connector edge, RoutePath path, int type)
	{
		Edge record = (Edge) records.get(edge);
		if (record == null || record.getType() != type)
		{
			record = new Edge(edge, type);
			records.put(edge, record);
			slots.add(new Slot(record, 1));
		}
		if (!routes.hasSpareCapacity(record))
		{
			routes.removeEdge(getPath(edge), record);
		}
		routes.addEdge(path, record);
	}

	/**
	 * Takes the present route of an edge that is not routed again, as steps through the cells it passes, so
	 * the search knows it. Each diagonal piece ends a part of steps; merging the parts bridges it through the
	 * cells between. A route that starts or ends with a diagonal piece is not taken.
	 */
	public void keepRoute(Connector edge, List points)
	{
		RouteGraph parts = new RouteGraph(settings);
		ArrayList steps = new ArrayList();
		LayoutNode last = getBox(edge.getSource());
		steps.add(new EdgeStep(last, null, 0, 0, 0));
		Side side = null;
		double location = 0;
		double end = 0;
		for (int k = 0; k + 1 < points.size(); k++)
		{
			Point a = (Point) points.get(k);
			Point b = (Point) points.get(k + 1);
			if (a.x != b.x && a.y != b.y)
			{
				// merging bridges only between parts of two pieces or more
				if (steps.size() < 3 || k + 2 == points.size())
				{
					return;
				}
				parts.add(new RouteEntry(new RoutePath(edge, steps)));
				steps = new ArrayList();
				last = cellAt(b);
				steps.add(new EdgeStep(last, null, 0, 0, 0));
				continue;
			}
			side = a.x == b.x ? (b.y > a.y ? Side.SOUTH : Side.NORTH) : b.x > a.x ? Side.EAST : Side.WEST;
			boolean alongX = side.isVertical();
			location = alongX ? a.y : a.x;
			double min = Math.min(alongX ? a.x : a.y, alongX ? b.x : b.y);
			double max = Math.max(alongX ? a.x : a.y, alongX ? b.x : b.y);
			end = side == Side.EAST || side == Side.SOUTH ? max : min;
			double[] along = alongX ? xs : ys;
			double[] across = alongX ? ys : xs;
			int c = 0;
			while (c + 2 < across.length && across[c + 1] < location - EPS)
			{
				c++;
			}
			for (int n = 0; n + 1 < along.length; n++)
			{
				int i = side == Side.EAST || side == Side.SOUTH ? n : along.length - 2 - n;
				double lo = Math.max(along[i], min);
				double hi = Math.min(along[i + 1], max);
				if (hi - lo > EPS)
				{
					LayoutNode cell = alongX ? cellAt(i, c) : cellAt(c, i);
					if (cell != null && cell != last)
					{
						steps.add(new EdgeStep(cell, side, location, lo, hi));
						last = cell;
					}
				}
			}
		}
		LayoutNode target = getBox(edge.getTarget());
		if (side != null && last != target)
		{
			steps.add(new EdgeStep(target, side, location, end, end));
		}
		if (steps.size() < 3 && !parts.getEntries().isEmpty())
		{
			return;
		}
		parts.add(new RouteEntry(new RoutePath(edge, steps)));
		setPath(edge, RoutePath.merge(parts, new ChangeContext(this, edge, null, null, false), this), 255);
	}

	/** The cell that holds the point: a free cell, else a node's box. */
	private LayoutNode cellAt(Point p)
	{
		int i = 0;
		int j = 0;
		while (i + 2 < xs.length && xs[i + 1] < p.x - EPS)
		{
			i++;
		}
		while (j + 2 < ys.length && ys[j + 1] < p.y - EPS)
		{
			j++;
		}
		return cellAt(i, j);
	}

	/** The cell of the grid at the given column and row: a free cell, else the box of the node there. */
	private LayoutNode cellAt(int i, int j)
	{
		return cells[i][j] != null ? cells[i][j] : boxAt((xs[i] + xs[i + 1]) / 2, (ys[j] + ys[j + 1]) / 2);
	}

	void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}

	void addRangeProvider(RangeProvider provider)
	{
		providers.add(provider);
	}

	void removeRangeProvider(RangeProvider provider)
	{
		providers.remove(provider);
	}

	public List getNeighbors(LayoutNode node)
	{
		List result = (List) neighbors.get(node);
		if (result == null)
		{
			result = new ArrayList();
			int[] at = (int[]) indices.get(node);
			if (at != null)
			{
				int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
				for (int k = 0; k < steps.length; k++)
				{
					int i = at[0] + steps[k][0];
					int j = at[1] + steps[k][1];
					if (i >= 0 && j >= 0 && i < cells.length && j < cells[i].length)
					{
						LayoutNode next = cellAt(i, j);
						if (!result.contains(next))
						{
							result.add(next);
						}
					}
				}
			}
			else
			{
				ArrayList all = new ArrayList(indices.keySet());
				all.addAll(boxes.values());
				for (Iterator it = all.iterator(); it.hasNext(); )
				{
					LayoutNode other = (LayoutNode) it.next();
					for (int k = 0; k < 4; k++)
					{
						if (PathRanges.adjacent(node, other, Side.values()[k]))
						{
							result.add(other);
							break;
						}
					}
				}
			}
			neighbors.put(node, result);
		}
		return result;
	}

	/**
	 * Finds the route of the context's edge, passing the given points in order; null if there is none.
	 * The route is kept as the edge's path. An edge made a chain of boxes (see addChain) is searched box
	 * after box, each as its own job from its point to where the next box starts.
	 */
	RoutePath route(ChangeContext context, List points)
	{
		createTerms();
		List boxes = context.getGroup().getBoxes();
		RoutePath path = null;
		if (points.isEmpty() || boxes.size() < 2)
		{
			path = route(context, points, context.getLayoutBox().getTarget(), null);
		}
		else
		{
			RouteGraph parts = new RouteGraph(settings);
			for (int k = 0; k < boxes.size(); k++)
			{
				LayoutBox box = (LayoutBox) boxes.get(k);
				LayoutBox.End end = k + 1 < boxes.size() ? ((LayoutBox) boxes.get(k + 1)).getSource() : box.getTarget();
				// the box goes on from the state where the previous box ended
				path = route(k == 0 ? context : new ChangeContext(this, context.getSegment(), box, context.getDescriptor(), context.isMonotonic()),
						Collections.EMPTY_LIST, end, path == null ? null : path.getSegment(path.getSegmentCount() - 1));
				if (path == null)
				{
					return null;
				}
				parts.add(new RouteEntry(path));
			}
			path = RoutePath.merge(parts, context, this);
			setPath(context.getSegment(), path, 0);
		}
		if (path != null)
		{
			test.setEdgeRouting(context.getSegment(), path);
		}
		return path;
	}

	/** Routes one job through the points to the end, its first state going on from the given state, or null. */
	private RoutePath route(ChangeContext context, List points, LayoutBox.End end, PathState last)
	{
		LayoutBox box = context.getLayoutBox();
		startSegment(context);
		RouteGraph parts = new RouteGraph(settings);
		LayoutNode from = box.getSource().getHome();
		PortSpec fromSpec = box.getSource().getSpec() != null ? box.getSource().getSpec() : pointSpec(from);
		RoutePath path = null;
		for (int i = 0; i <= points.size(); i++)
		{
			LayoutNode to = i < points.size() ? new CrossingNode((Point) points.get(i)) : end.getHome();
			PortSpec toSpec = i < points.size() || end.getSpec() == null ? pointSpec(to) : end.getSpec();
			path = findPath(context, from, fromSpec, to, toSpec, last);
			if (path == null)
			{
				break;
			}
			parts.add(new RouteEntry(path));
			from = to;
			fromSpec = toSpec;
			last = path.getSegment(path.getSegmentCount() - 1);
		}
		if (path != null)
		{
			// Parts of a route through points are joined into one path.
			path = RoutePath.merge(parts, context, this);
			setPath(context.getSegment(), path, 0);
		}
		endSegment(context, path);
		return path;
	}

	/** The port of a point's cell, where a route may enter and leave by any side. */
	private PortSpec pointSpec(LayoutNode cell)
	{
		fill(cell);
		return new PortSpec(new PortContext(cell), new PortInfo(PortInfo.ANY, false, false), null);
	}

	/** The cheapest path from one cell to another, leaving and entering by the given ports. */
	private RoutePath findPath(ChangeContext context, LayoutNode from, PortSpec fromSpec, LayoutNode to, PortSpec toSpec, PathState last)
	{
		PriorityQueue open = new PriorityQueue(11, (a, b) -> Double.compare(((PathState) a).getCost(), ((PathState) b).getCost()));
		HashMap best = new HashMap();
		PathState start = new PathState(from);
		start.setDetail(last == null ? null : last.getDetail());
		List next = new ArrayList();
		for (int k = 0; k < fromSpec.portSides.length; k++)
		{
			if (fromSpec.portPaths[k] != null)
			{
				expand(context, start, last == null ? null : last.getSide(), fromSpec.portSides[k], fromSpec.portPaths[k], to, toSpec, next);
			}
		}
		collectCandidates(next, from);
		long now = System.currentTimeMillis();
		BackoffTimer timer = new BackoffTimer(now, now + context.getDescriptor().getMaximumDuration());
		while (true)
		{
			if (timer.check())
			{
				return null;
			}
			for (Iterator it = next.iterator(); it.hasNext(); )
			{
				PathState state = (PathState) it.next();
				Double known = (Double) best.get(state);
				if (known == null || state.getCost() < known - EPS)
				{
					best.put(state, state.getCost());
					open.add(state);
				}
			}
			next.clear();
			PathState state = (PathState) open.poll();
			if (state == null)
			{
				return null;
			}
			if (state.getCost() > (Double) best.get(state) + EPS)
			{
				continue;
			}
			if (state.getNode() == to)
			{
				ArrayList list = new ArrayList();
				for (PathState s = state; s != null; s = s.getPrevious())
				{
					list.add(0, s);
				}
				return new RoutePath(list, state.getCost());
			}
			for (int k = 0; k < 4; k++)
			{
				Side side = Side.values()[k];
				if (side != state.getSide().opposite())
				{
					expand(context, state, state.getSide(), side, null, to, toSpec, next);
				}
			}
		}
	}

	/**
	 * Adds the states that move from the given state, which the route entered travelling to the given arrival side,
	 * to the given side, into free cells or into the target.
	 * A move straight on stays within the range the state entered by; a first move stays within its port.
	 */
	private void expand(ChangeContext context, PathState state, Side arrival, Side side, PathRange port, LayoutNode to, PortSpec toSpec, List out)
	{
		LayoutNode node = state.getNode();
		if (context.isMonotonic() && isBehind(node, to, side))
		{
			return;
		}
		List candidates = new ArrayList(getNeighbors(node));
		if (!candidates.contains(to))
		{
			candidates.add(to);
		}
		for (Iterator it = candidates.iterator(); it.hasNext(); )
		{
			LayoutNode cell = (LayoutNode) it.next();
			// another node's box may be crossed; NodeCrossingPenalty prices that
			if (!PathRanges.adjacent(node, cell, side) || cell != to && (cell == context.getFirstNode() || cell.getOwner() == null && !indices.containsKey(cell)))
			{
				continue;
			}
			PathRange range = PathRanges.between(node, cell, side);
			PathRange limit = port != null ? port : side == state.getSide() ? state.getRange() : null;
			if (limit != null)
			{
				if (!limit.overlaps(range))
				{
					continue;
				}
				range = PathRange.intersect(limit, range);
			}
			if (cell == to)
			{
				PathRange entry = rangeFor(toSpec, side.opposite());
				if (entry == null || !entry.overlaps(range))
				{
					continue;
				}
				range = PathRange.intersect(entry, range);
			}
			List ranges = new ArrayList();
			ranges.add(range);
			for (Iterator p = new ArrayList(providers).iterator(); p.hasNext(); )
			{
				((RangeProvider) p.next()).collectRanges(state, cell, range, ranges, context);
			}
			int count = ranges.size();
			PathRange[] candidateRanges = (PathRange[]) ranges.toArray(new PathRange[count]);
			EdgeRef[] refs = new EdgeRef[count];
			double[] values = new double[count];
			double[] limits = new double[count];
			int index = state.getEdgeRef() == null ? 0 : state.getEdgeRef().getEndIndex();
			for (int i = 0; i < count; i++)
			{
				refs[i] = new EdgeRef(context.getSegment(), node, state.getRange(), candidateRanges[i], state.getSide(), side, index);
				limits[i] = Double.POSITIVE_INFINITY;
			}
			fillCosts(state, cell, candidateRanges, refs, values, limits);
			for (int i = 0; i < count; i++)
			{
				PathState created = new PathState(cell);
				created.setSide(side);
				created.setRange(candidateRanges[i]);
				created.setPrevious(state);
				created.setEdgeRef(refs[i]);
				// a move straight on keeps its state's detail; one back the way the state came conflicts with it
				created.setDetail(side == arrival ? state.getDetail() : side.opposite() == arrival ? new EdgeDetail(cell, null) : PathRanges.detailOf(state, cell));
				created.setHasBends(state.hasBends() || refs[i].getBendCount() > 0);
				created.setCost(state.getCost() + stepCost(refs[i]) + values[i]);
				for (Iterator l = new ArrayList(listeners).iterator(); l.hasNext(); )
				{
					Listener listener = (Listener) l.next();
					listener.handleState(created, context, (byte) side.toDirection().getValue());
					listener.filterTerminal(created, context, (byte) (cell == to ? 2 : 1));
				}
				if (accepts(created))
				{
					out.add(created);
				}
			}
		}
	}

	/** True if the target lies wholly behind the cell for a move to the given side. */
	private static boolean isBehind(LayoutNode node, LayoutNode to, Side side)
	{
		switch (side)
		{
			case EAST:
				return to.getMaxX() < node.getMaxX() - EPS;
			case WEST:
				return to.getMinX() > node.getMinX() + EPS;
			case SOUTH:
				return to.getMaxY() < node.getMaxY() - EPS;
			default:
				return to.getMinY() > node.getMinY() + EPS;
		}
	}

	/** The port range of the given side, or null if the port has no such side. */
	private static PathRange rangeFor(PortSpec spec, Side side)
	{
		for (int k = 0; k < spec.portSides.length; k++)
		{
			if (spec.portSides[k] == side)
			{
				return spec.portPaths[k];
			}
		}
		return null;
	}

	/** Length and bends of a piece, as RoutePath prices the pieces it adds. */
	private double stepCost(EdgeRef ref)
	{
		SideValue costs = settings.getCosts();
		double length = ref.getSourceRange() == null ? 0 : ref.getSourceRange().lengthTo(ref.getTargetRange());
		return ref.getBendCount() * costs.getBendCost() + length / unitLength * costs.getLengthCost();
	}

	//          Where the cost terms are called          //

	/** Adds a cost term for this run. */
	void addTerm(EdgeCostBase term)
	{
		term.setRouter(this);
		term.setGraph(config);
		terms.add(term);
	}

	/**
	 * Once per run, before the first edge: stores on each cell what the cost terms read of it, and
	 * creates every cost term.
	 */
	private void createTerms()
	{
		if (termsCreated)
		{
			return;
		}
		termsCreated = true;
		ArrayList all = new ArrayList(indices.keySet());
		all.addAll(boxes.values());
		for (Iterator it = all.iterator(); it.hasNext(); )
		{
			fill((LayoutNode) it.next());
		}
		if (config.getZone() != null)
		{
			zoneItems = new ArrayList(config.getZone().getItems());
			PortConflictPenalty.insertLayoutBoxes(graph, config.getResolver(), config.getTest());
		}
		EdgeCostBase[] created = {new NodeCrossingPenalty(), new BendPenalty(), new NodeCornerPenalty(),
				new NodeEdgeDistancePenalty(), new GroupCrossingPenalty(), new GroupEdgeDistancePenalty(),
				new MinEdgeDistancePenalty(), new NodeLabelCrossingPenalty(), new ParallelEdgePenalty(),
				new PortConflictPenalty(), new SidePenalty(), new LastSegmentPenaltyStep(), new NodeBoundsFilter(),
				new WireRouter(), new RouterAdapter(this), new OuterRouterHolder(this), new PenaltyContext(this)};
		for (int i = 0; i < created.length; i++)
		{
			addTerm(created[i]);
		}
	}

	/** Stores on the cell what the cost terms read of it. */
	private void fill(LayoutNode cell)
	{
		Keys.fill(cell, graph, config.getPathTree(), settings.getMinDistance(), settings.getMinimalEdgeDistance());
	}

	/** After an edge's route is found: the cells it passes remember its ranges, and its net its states. */
	private void recordRoute(ChangeContext context, RoutePath path)
	{
		for (int i = 0; path != null && i < path.getSegmentCount(); i++)
		{
			PathState state = path.getSegment(i);
			if (state.getRange() != null && state.getNode().getEdgeRouter() != null)
			{
				state.getNode().getEdgeRouter().add(state.getRange());
			}
		}
		config.getRouteCleaner().addRoute(context.getSegment(), path);
	}

	List getRangeProviders()
	{
		return providers;
	}

	/** Before an edge's search: setSegment, startSegment and beginSegment of every term. */
	private void startSegment(ChangeContext context)
	{
		createTerms();
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			EdgeCostBase term = (EdgeCostBase) it.next();
			term.setSegment(context);
			term.startSegment(context);
			term.beginSegment(context);
		}
	}

	/** Extra first states the terms offer (collectCandidates), of routes that start where this one does. */
	private void collectCandidates(List states, LayoutNode from)
	{
		int first = states.size();
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			((EdgeCostBase) it.next()).collectCandidates(states);
		}
		// the terms' states move from their previous state's cell, and are priced like the others
		for (int i = states.size() - 1; i >= first; i--)
		{
			PathState state = (PathState) states.get(i);
			if (state.getSide() == null && state.getPrevious() != null)
			{
				state.setSide(Turns.sideTo(state.getPrevious(), state.getNode()));
			}
			PathState root = state;
			while (root.getPrevious() != null)
			{
				root = root.getPrevious();
			}
			if (state.getSide() == null || root.getNode() != from || !accepts(state))
			{
				states.remove(i);
			}
		}
	}

	/** The terms' price of each candidate range of a move: apply (which reaches fillCosts), summed into values. */
	private void fillCosts(PathState state, LayoutNode node, PathRange[] ranges, EdgeRef[] refs, double[] values, double[] limits)
	{
		double[] own = new double[values.length];
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			Arrays.fill(own, 0);
			((EdgeCostBase) it.next()).apply(state, node, ranges, refs, own, limits);
			for (int i = 0; i < own.length; i++)
			{
				values[i] += own[i];
			}
		}
	}

	/** Whether every term accepts a new state (accepts); the state's cost then gets cost and extraCost. */
	private boolean accepts(PathState state)
	{
		double extra = 0;
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			EdgeCostBase term = (EdgeCostBase) it.next();
			if (!term.accepts(state))
			{
				return false;
			}
			extra += term.cost(state) + term.extraCost(state);
		}
		state.setCost(state.getCost() + extra);
		return true;
	}

	/** After an edge's search: endVertex, endSegment, checkSegment, closeSegment and finishSegment. */
	private void endSegment(ChangeContext context, RoutePath path)
	{
		recordRoute(context, path);
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			EdgeCostBase term = (EdgeCostBase) it.next();
			term.endVertex(path);
			term.endSegment(context);
			term.checkSegment(context);
			term.closeSegment(context);
			term.finishSegment(context);
		}
	}

	/** At the end of a run: reset of every term; the user's zone and minimal edge distance are as they were before. */
	public void finish()
	{
		settings.setMinimalEdgeDistance(edgeDistance);
		if (zoneItems != null)
		{
			config.getZone().getItems().retainAll(zoneItems);
		}
		for (Iterator it = terms.iterator(); it.hasNext(); )
		{
			((EdgeCostBase) it.next()).reset();
		}
	}

	/**
	 * The points of a path: its start on the first cell's border, a bend where it turns and its end on the
	 * last cell's border. Each straight run lies in the middle of the ranges it passes, moved as far as they
	 * let it to keep the spacing from the nodes beside it, or on the centre of its end node where that is
	 * among them.
	 */
	List toPoints(RoutePath path)
	{
		// a path built from steps holds its start node only as its first state's previous
		PathState start = path.getSegment(0).getSide() == null ? path.getSegment(0) : path.getSegment(0).getPrevious();
		LayoutNode from = start.getNode();
		LayoutNode to = path.getSegment(path.getSegmentCount() - 1).getNode();
		ArrayList sides = new ArrayList();
		ArrayList coordinates = new ArrayList();
		ArrayList turns = new ArrayList();
		Side side = null;
		double lo = 0;
		double hi = 0;
		double runFrom = 0;
		double runTo = 0;
		for (int i = 0; i <= path.getSegmentCount(); i++)
		{
			PathState state = i < path.getSegmentCount() ? path.getSegment(i) : null;
			if (state != null && state.getSide() == null)
			{
				continue;
			}
			if (state == null || state.getSide() != side)
			{
				if (side != null)
				{
					LayoutNode end = sides.isEmpty() ? from : state == null ? to : null;
					// a run at an end keeps to its port; one through a point keeps to the point
					double c = keepSpacing(lo, hi, end != null || hi - lo < EPS, side.isVertical(), runFrom, runTo);
					if (end != null)
					{
						double centre = side.isVertical() ? (end.getMinY() + end.getMaxY()) / 2 : (end.getMinX() + end.getMaxX()) / 2;
						c = centre >= lo - EPS && centre <= hi + EPS ? centre : c;
					}
					sides.add(side);
					coordinates.add(c);
					turns.add(path.getSegment(i - 1).getNode());
				}
				if (state == null)
				{
					break;
				}
				side = state.getSide();
				lo = state.getRange().getMin();
				hi = state.getRange().getMax();
				// the run starts in the cell where the path turned
				LayoutNode back = state.getPrevious() == null ? state.getNode() : state.getPrevious().getNode();
				runFrom = side.isVertical() ? back.getMinX() : back.getMinY();
				runTo = side.isVertical() ? back.getMaxX() : back.getMaxY();
			}
			else
			{
				lo = Math.max(lo, state.getRange().getMin());
				hi = Math.min(hi, state.getRange().getMax());
			}
			runFrom = Math.min(runFrom, side.isVertical() ? state.getNode().getMinX() : state.getNode().getMinY());
			runTo = Math.max(runTo, side.isVertical() ? state.getNode().getMaxX() : state.getNode().getMaxY());
		}
		ArrayList points = new ArrayList();
		Side first = (Side) sides.get(0);
		points.add(borderPoint(from, first, (Double) coordinates.get(0), false));
		for (int k = 0; k + 1 < sides.size(); k++)
		{
			Side a = (Side) sides.get(k);
			Side b = (Side) sides.get(k + 1);
			double ca = (Double) coordinates.get(k);
			double cb = (Double) coordinates.get(k + 1);
			if (a.isVertical() != b.isVertical())
			{
				points.add(a.isVertical() ? new Point(cb, ca) : new Point(ca, cb));
			}
			else
			{
				// a jog or a reversal turns twice, across the middle of the cell where it happens
				LayoutNode cell = (LayoutNode) turns.get(k);
				double m = a.isVertical() ? (cell.getMinX() + cell.getMaxX()) / 2 : (cell.getMinY() + cell.getMaxY()) / 2;
				points.add(a.isVertical() ? new Point(m, ca) : new Point(ca, m));
				points.add(a.isVertical() ? new Point(m, cb) : new Point(cb, m));
			}
		}
		Side last = (Side) sides.get(sides.size() - 1);
		points.add(borderPoint(to, last, (Double) coordinates.get(coordinates.size() - 1), true));
		return points;
	}

	/**
	 * The middle of lo..hi, moved (within lo..hi if asked) to keep each node's spacing from the node boxes beside
	 * a run along from..to (vertical: a run along x at a y near lo..hi); between two boxes without room for both,
	 * the middle between their spacings.
	 */
	private double keepSpacing(double lo, double hi, boolean within, boolean vertical, double from, double to)
	{
		double min = within ? lo : Double.NEGATIVE_INFINITY;
		double max = within ? hi : Double.POSITIVE_INFINITY;
		for (Iterator it = obstacles.xSorted.iterator(); it.hasNext(); )
		{
			LayoutNode box = (LayoutNode) it.next();
			double s = spacing[box.getOwner().getIndex()];
			double boxLo = vertical ? box.getMinY() : box.getMinX();
			double boxHi = vertical ? box.getMaxY() : box.getMaxX();
			if ((vertical ? box.getMinX() : box.getMinY()) < to - EPS && (vertical ? box.getMaxX() : box.getMaxY()) > from + EPS)
			{
				min = boxHi <= lo + EPS ? Math.max(min, boxHi + s) : min;
				max = boxLo >= hi - EPS ? Math.min(max, boxLo - s) : max;
			}
		}
		double c = min <= max ? Math.min(max, Math.max(min, (lo + hi) / 2)) : (min + max) / 2;
		return within ? Math.min(hi, Math.max(lo, c)) : c;
	}

	/** Where a run travelling to the given side leaves (or enters) a cell. */
	private static Point borderPoint(LayoutNode node, Side side, double c, boolean enter)
	{
		Side border = enter ? side.opposite() : side;
		switch (border)
		{
			case EAST:
				return new Point(node.getMaxX(), c);
			case WEST:
				return new Point(node.getMinX(), c);
			case SOUTH:
				return new Point(c, node.getMaxY());
			default:
				return new Point(c, node.getMinY());
		}
	}

	/**
	 * Routes one edge through the given points, with the settings the descriptor lookup holds for it; returns
	 * its points from its source point to its target point, or null if no route was found.
	 */
	public List routeEdge(Connector edge, PortInfo sourcePort, PortInfo targetPort, boolean monotonic, List points)
	{
		LayoutGroup chain = config.getResolver().resolve(edge, null);
		LayoutBox box = chain != null ? (LayoutBox) chain.getBoxes().get(0) : createBox(edge, sourcePort, targetPort);
		ChangeContext context = new ChangeContext(this, edge, box, getItem(edge), monotonic);
		RoutePath path = route(context, points);
		return path == null ? null : toPoints(path);
	}

	/** The settings of an edge, priced by the router's costs. */
	LayoutItem getItem(Connector edge)
	{
		DataLookup items = graph.getLookup(DESCRIPTOR_KEY);
		// an edge the descriptor lookup does not name is routed with the router's default item
		Object item = new ChainedLookup(items == null ? null : items::get, key -> test.getDefaultItem()).get(edge);
		return ((LayoutItem) item).pricedBy(settings.getCosts());
	}

	/**
	 * Makes the edge, to be routed through the points, a chain of boxes that starts with the box of its ends and
	 * that PortConflictPenalty.insertLayoutBoxes grows by one box per point; call it before the first edge is routed.
	 */
	public void addChain(Connector edge, PortInfo sourcePort, PortInfo targetPort, List points)
	{
		config.getResolver().put(edge, new LayoutGroup(createBox(edge, sourcePort, targetPort), points));
	}

	/** The ends of an edge: its nodes' box cells, with ports from the given port infos. */
	private LayoutBox createBox(Connector edge, PortInfo sourcePort, PortInfo targetPort)
	{
		EdgeLists lists = new EdgeLists(this, edge);
		LayoutNode source = getBox(edge.getSource());
		LayoutNode target = getBox(edge.getTarget());
		LayoutBox.End from = new LayoutBox.End(edge.getSource(), source, new PortSpec(new PortContext(source), sourcePort, lists), sourcePort.isFixed());
		// a self-loop with free ports on the same sides has one end
		LayoutBox box = new LayoutBox(from, source == target && !sourcePort.isFixed() && !targetPort.isFixed()
				&& sourcePort.getSide() == targetPort.getSide() ? from
				: new LayoutBox.End(edge.getTarget(), target, new PortSpec(new PortContext(target), targetPort, lists), targetPort.isFixed()));
		box.edgeLists = lists;
		return box;
	}
}
