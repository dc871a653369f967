package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import app.geom.LineSegment;
import app.geom.Point;
import app.geom.Polygon;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.LookupMap;
import app.graph.Vertex;
import app.layout.LabelModel;
import app.layout.PortInfo;
import app.util.LookupMaps;
import layout.Graph;

/**
 * Each cost term, run by SegmentTest (or by one search, where a test reaches into it) on a small graph: with
 * its weight raised it changes the route (or the route's cost) as its class says, and with its weight at 0 it
 * does not.
 */
class CostTermsTest
{
	private Graph graph;
	private PathSearch search;
	private SegmentTest router;
	private final LayoutItem item = new LayoutItem();

	private Connector edge(double... boxes)
	{
		graph = new Graph();
		for (int i = 0; i < boxes.length; i += 4)
			graph.createNode(boxes[i], boxes[i + 1], boxes[i + 2], boxes[i + 3]);
		graph.addLookup(PathSearch.DESCRIPTOR_KEY, k -> item);
		return graph.createEdge(graph.getNode(0), graph.getNode(1));
	}

	private PathSearch search()
	{
		double[] spacing = new double[graph.nodeCount()];
		Arrays.fill(spacing, 10);
		return search = new PathSearch(graph, spacing, new ArrayList(), new SegmentTest());
	}

	/** Routes the graph as a user does, with the router's settings, and gives the edge's points. */
	private List layout(Connector edge)
	{
		router.doLayout(graph);
		return graph.getPathPoints(edge);
	}

	private double cost(Connector edge)
	{
		return ((RoutePath)router.getEdgeRouting(edge)).getCost();
	}

	private List route(Connector edge)
	{
		return search.routeEdge(edge, new PortInfo(PortInfo.ANY, false, true), new PortInfo(PortInfo.ANY, false, false), false, new ArrayList());
	}

	/** The route with the weight raised and with it at 0; the weight 0 route is the first found without the term. */
	private List[] routes(Connector edge, BiConsumer<SegmentTest, Double> weight)
	{
		List[] routes = new List[2];
		for (int i = 0; i < 2; i++)
		{
			weight.accept(router = new SegmentTest(), i == 0 ? 50.0 : 0.0);
			routes[i] = layout(edge);
		}
		assertNotEquals(routes[0], routes[1]);
		return routes;
	}

	private static boolean passes(List route, Rect area)
	{
		for (int i = 0; i + 1 < route.size(); i++)
		{
			Point p = (Point)route.get(i), q = (Point)route.get(i + 1);
			if (Math.min(p.x, q.x) < area.getMaxX() && area.x < Math.max(p.x, q.x) + 1e-9
					&& Math.min(p.y, q.y) < area.getMaxY() && area.y < Math.max(p.y, q.y) + 1e-9)
				return true;
		}
		return false;
	}

	@Test
	void nodeCrossingGoesAroundANode()
	{
		Connector e = edge(0, 0, 20, 20, 200, 0, 20, 20, 90, -20, 20, 60);
		List[] r = routes(e, (s, w) -> s.getSettings().getCosts().setNodeCrossingCost(w));
		assertFalse(passes(r[0], new Rect(90, -20, 20, 60)), r[0].toString());
		assertEquals(2, r[1].size(), "straight through the node");
		// a cheap crossing stays straight through the node and costs its weight once
		double[] cost = new double[2];
		for (int i = 0; i < 2; i++)
		{
			(router = new SegmentTest()).getSettings().getCosts().setNodeCrossingCost(i);
			assertEquals(2, layout(e).size());
			cost[i] = cost(e);
		}
		assertEquals(1, cost[1] - cost[0], 1e-9);
	}

	@Test
	void distancesToNodesAndGroups()
	{
		// a bend near the node to the right of the east-then-south route moves to the other corner
		Connector e = edge(0, 0, 20, 20, 200, 200, 20, 20, 235, -5, 20, 20);
		List[] r = routes(e, (s, w) -> { s.getSettings().getCosts().setBendNearNodeCost(w); s.getSettings().setMinDistance(20); });
		assertEquals(new Point(210, 17.5), r[1].get(1));
		assertEquals(new Point(10, 210), r[0].get(1));

		// a route keeps the minimal distance from a node below it
		Rect zone = new Rect(70, 5, 60, 60);
		e = edge(0, 0, 20, 20, 200, 0, 20, 20, 90, 25, 20, 20);
		r = routes(e, (s, w) -> { s.getSettings().getCosts().setNodeEdgeWeight(w); s.getSettings().setMinDistance(20); });
		assertFalse(passes(r[0], zone), r[0].toString());
		assertTrue(passes(r[1], zone));

		// a group node holding a node: a route neither crosses its border nor comes close to it
		Rect group = new Rect(80, -60, 60, 160);
		for (int term = 0; term < 2; term++)
		{
			e = edge(0, 0, 20, 20, 200, 0, 20, 20, 80, -60, 60, 160, 90, 60, 20, 20);
			graph.getHierarchy().setParent(graph.getNode(3), graph.getNode(2));
			r = routes(e, term == 0 ? (s, w) -> s.getSettings().getCosts().setGroupCrossingWeight(w)
					: (s, w) -> s.getSettings().getCosts().setGroupEdgeWeight(w));
			assertFalse(passes(r[0], group), r[0].toString());
			assertEquals(2, r[1].size(), "straight through the group");
		}
	}

	@Test
	void endsOfTheRoute()
	{
		// node corners: the straight route leaves and enters the boxes within 5 of their corners
		Connector e = edge(0, 0, 40, 40, 200, 30, 40, 40);
		item.getOptions().setMargin(10);
		List[] r = routes(e, (s, w) -> s.getSettings().getCosts().setWeight(w));
		assertEquals(Arrays.asList(new Point(40, 35), new Point(200, 35)), r[1]);
		assertEquals(new Point(200, 50), r[0].get(r[0].size() - 1));
		item.getOptions().setMargin(0);

		// a first segment shorter than 60 (down 30 from the source) is avoided
		e = edge(0, 0, 40, 40, 200, 50, 40, 40);
		item.setMinFirstSegmentLength(60);
		r = routes(e, (s, w) -> s.getSettings().getCosts().setMinSegmentLengthPenalty(w));
		assertEquals(Arrays.asList(new Point(40, 20), new Point(220, 20), new Point(220, 50)), r[0]);
		item.setMinFirstSegmentLength(0);

		// and so is a last segment of 30
		e = edge(0, 0, 40, 40, 70, 10, 40, 40);
		item.setMinLastSegmentLength(60);
		r = routes(e, (s, w) -> s.getSettings().getCosts().setMinSegmentLengthPenalty(w));
		assertEquals(Arrays.asList(new Point(40, 20), new Point(70, 20)), r[1]);
		assertTrue(((Point)r[0].get(r[0].size() - 2)).distanceTo((Point)r[0].get(r[0].size() - 1)) > 30);
	}

	@Test
	void labels()
	{
		// a node's label lies across the straight route
		Connector e = edge(0, 0, 20, 20, 200, 0, 20, 20, 90, 60, 20, 20);
		Vertex c = graph.getNode(2);
		Rect label = new Rect(85, 5, 30, 10);
		graph.addLookup(LabelModel.NODE_LABELS, v -> v == c ? List.of(new LabelModel(label, 255, 1)) : null);
		List[] r = routes(e, (s, w) -> s.getSettings().getCosts().setNodeLabelCrossingPenalty(w));
		assertFalse(passes(r[0], label), r[0].toString());
		assertTrue(passes(r[1], label));

		// a self-loop whose source label takes the north (or south) side no longer runs that way
		for (int dy = -1; dy <= 1; dy += 2)
		{
			e = edge(0, 0, 40, 40, 100, 0, 10, 10);
			graph.removeEdge(e);
			e = graph.createEdge(graph.getNode(0), graph.getNode(0));
			(router = new SegmentTest()).getSettings().getCosts().setSidePenalty(50);
			layout(e);
			double plain = cost(e);
			LabelModel side = new LabelModel(new Rect(0, dy < 0 ? -20 : 45, 40, 15), dy < 0 ? 1 : 4, 1);
			graph.addLookup(LabelModel.SOURCE_LABELS, k -> List.of(side));
			assertFalse(runs(layout(e), dy));
			assertEquals(plain, cost(e), 1e-9);
			router.getSettings().getCosts().setSidePenalty(0);
			layout(e);
			assertEquals(plain, cost(e), 1e-9);
		}
	}

	/** True if a piece of the route runs north (-1) or south (1). */
	private static boolean runs(List route, int dy)
	{
		for (int i = 0; i + 1 < route.size(); i++)
			if ((((Point)route.get(i + 1)).y - ((Point)route.get(i)).y) * dy > 0)
				return true;
		return false;
	}

	@Test
	void parallelRoutes()
	{
		// the second of two edges between the same nodes keeps the minimal distance from the first
		Connector e = edge(0, 0, 20, 20, 200, 0, 20, 20);
		Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(1));
		List[] second = new List[2];
		for (int i = 0; i < 2; i++)
		{
			(router = new SegmentTest()).getSettings().getCosts().setMinEdgeDistancePenalty(i == 0 ? 50 : 0);
			router.setSpacing(5);
			assertEquals(Arrays.asList(new Point(20, 10), new Point(200, 10)), layout(e));
			second[i] = graph.getPathPoints(e2);
		}
		assertEquals(Arrays.asList(new Point(20, 10), new Point(200, 10)), second[1]);
		assertEquals(4, second[0].size(), second[0].toString());
		// with no spacing the term keeps them apart only on the router's grid
		for (int grid = 0; grid < 2; grid++)
		{
			(router = new SegmentTest()).getSettings().getCosts().setMinEdgeDistancePenalty(50);
			router.setSpacing(0);
			router.setGrid(grid == 0 ? new Grid(5) : null);
			assertEquals(grid == 0 ? 4 : 2, layout(e2).size());
		}

		// both reach the target's west side at its fixed port: the second pays 2.5 times the weight
		graph.addLookup(app.layout.LayoutKeys.TARGET_KEY, k -> new PortInfo(4, true, false));
		double[] cost = new double[2];
		for (int i = 0; i < 2; i++)
		{
			(router = new SegmentTest()).getSettings().getCosts().setParallelWeight(i == 0 ? 4 : 0);
			assertEquals(layout(e), graph.getPathPoints(e2));
			cost[i] = cost(e2);
		}
		assertEquals(10, cost[0] - cost[1], 1e-9);
	}

	@Test
	void nodeBoundsFilterTakesTouchingEndsOutAndBackIn()
	{
		router = new SegmentTest();
		assertEquals(4, layout(edge(0, 0, 40, 40, 40, 0, 40, 40)).size());
		assertEquals(2, layout(edge(0, 0, 40, 40, 45, 0, 40, 40)).size());
		// overlapping ends meet at one point on both borders
		List overlap = layout(edge(0, 0, 40, 40, 20, 20, 40, 40));
		assertEquals(List.of(overlap.get(0), overlap.get(0)), overlap);
		RouterTest.assertRouted(graph, graph.edgeList().get(0));
	}

	@Test
	void nodeCornersChargeTheWholeWeightOnEachEnd()
	{
		Connector e = edge(0, 0, 40, 40, 200, 30, 40, 40);
		item.getOptions().setMargin(10);
		double[] cost = new double[2];
		for (int i = 0; i < 2; i++)
		{
			router = new SegmentTest();
			router.getSettings().getCosts().setWeight(i == 0 ? 2.5 : 0);
			assertEquals(2, layout(e).size());
			cost[i] = cost(e);
		}
		assertEquals(5, cost[0] - cost[1], 1e-9);
	}

	@Test
	void firstSegmentRangesAreNeverInverted()
	{
		Connector e = edge(0, 0, 40, 40, 200, 50, 40, 40);
		item.setMinFirstSegmentLength(60);
		search().getSettings().getCosts().setMinSegmentLengthPenalty(50);
		List inverted = new ArrayList();
		search.addListener(new Listener()
		{
			public void handleState(PathState state, ChangeContext context, byte dir)
			{
				if (state.getRange().getMin() > state.getRange().getMax())
					inverted.add(state.getRange());
			}
		});
		route(e);
		assertEquals(List.of(), inverted);
	}

	@Test
	void wireRouterBundlesTheEdgesOfOneNet()
	{
		double[] cost = new double[3];
		for (int run = 0; run < 3; run++)
		{
			Connector e = edge(0, 0, 20, 20, 200, 100, 20, 20, 200, 160, 20, 20);
			Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(2));
			if (run < 2)
				graph.addLookup(SegmentTest.NET_KEY, k -> 1);
			search().getSettings().getCosts().setPenaltyWeight(run == 1 ? 5 : 0);
			List first = route(e);
			List second = route(e2);
			assertEquals(run < 2, first.subList(0, 2).equals(second.subList(0, 2)), first + " " + second);
			cost[run] = search.getPath(e2).getCost();
		}
		assertTrue(cost[1] > cost[0], Arrays.toString(cost));
	}

	/** Routes the edges as one group through the region's corners, with the zone (or none); gives the first's route. */
	private List region(Zone zone, Point[] corners, Connector... edges)
	{
		LookupMap groups = LookupMaps.createHashed();
		Group group = new Group(new Polygon(corners));
		for (Connector e : edges)
			groups.set(e, group);
		graph.addLookup(SegmentTest.GROUP_KEY, groups);
		(router = new SegmentTest()).setZone(zone);
		return layout(edges[0]);
	}

	/** How often the route passes the points, other than where a piece starts. */
	private static int visits(List route, Point[] points)
	{
		int visits = 0;
		for (Point c : points)
			for (int i = 0; i + 1 < route.size(); i++)
				if (!route.get(i).equals(c) && new LineSegment((Point)route.get(i), (Point)route.get(i + 1)).contains(c))
					visits++;
		return visits;
	}

	/**
	 * A zone with a cost rule puts an item on each point of the edges' chains: passing p, a chain keeps off its
	 * other points, and an edge pays the zone's weight for each item it passes.
	 */
	@Test
	void portConflictsKeepABoxOffTheOtherPointsOfItsChain()
	{
		Point[] corners = {new Point(60, 10), new Point(110, 10), new Point(110, 60)};
		for (int zone = 0; zone < 3; zone++)
		{
			Connector e = edge(0, 0, 20, 20, 40, -80, 40, 40);
			Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(1));
			Zone z = new Zone(new CostRule(), zone == 0 ? 5 : 0);
			List route = region(zone < 2 ? z : null, corners, e, e2);
			// a second run finds the same route, and the zone keeps none of the items a run adds
			assertEquals(route, layout(e));
			assertEquals(List.of(), z.getItems());
			// the last box, from the last corner to the target, passes an earlier corner unless the zone prices it
			assertEquals(zone < 2 ? 3 : 4, visits(route, corners), route.toString());
			// the items are the first edge's; the second keeps off them only when they cost something
			List second = graph.getPathPoints(e2);
			assertEquals(zone == 0 ? 3 : 4, visits(second, corners), second.toString());
		}
		// the second edge pays each of the three items it passes once
		double[] paid = new double[2];
		for (int w = 0; w < 2; w++)
		{
			Connector e = edge(0, 0, 20, 20, 40, -80, 40, 40);
			Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(1));
			region(new Zone(new CostRule(), 5 + w), corners, e, e2);
			paid[w] = cost(e2);
		}
		assertEquals(3, paid[1] - paid[0], 1e-9);
		// a box that leaves its point back the way the previous box came is a port conflict
		for (int zone = 0; zone < 2; zone++)
		{
			Connector e = edge(0, 0, 20, 20, 40, 40, 20, 20);
			List route = region(zone == 0 ? new Zone(new CostRule(), 0) : null, new Point[]{new Point(40, 50), new Point(80, 70), new Point(80, -30)}, e);
			assertEquals(zone == 1, doublesBack(route), route.toString());
		}
	}

	/** True if a piece of the route runs back along the one before it. */
	private static boolean doublesBack(List route)
	{
		for (int i = 0; i + 2 < route.size(); i++)
		{
			Point p = (Point)route.get(i), q = (Point)route.get(i + 1), r = (Point)route.get(i + 2);
			if ((q.x - p.x) * (r.x - q.x) + (q.y - p.y) * (r.y - q.y) < 0)
				return true;
		}
		return false;
	}

	/** Whichever of fillCosts, penalizeEdge and apply a term overrides runs once for each move the search prices. */
	@Test
	void everyBulkHookRunsOncePerMove()
	{
		Connector e = edge(0, 0, 20, 20, 200, 100, 20, 20);
		search();
		int[] calls = new int[4];
		search.addRangeProvider((state, node, range, ranges, context) -> calls[0]++);
		search.addTerm(new EdgeCostBase()
		{
			void fillCosts(PathState s, LayoutNode n, PathRange[] r, EdgeRef[] refs, double[] v, double[] l)
			{
				calls[1]++;
				super.fillCosts(s, n, r, refs, v, l);
			}
		});
		search.addTerm(new EdgeCostBase()
		{
			void penalizeEdge(PathState s, LayoutNode n, PathRange[] r, EdgeRef[] refs, double[] v, double[] l)
			{
				calls[2]++;
				super.penalizeEdge(s, n, r, refs, v, l);
			}
		});
		search.addTerm(new EdgeCostBase()
		{
			void apply(PathState s, LayoutNode n, PathRange[] r, EdgeRef[] refs, double[] v, double[] l)
			{
				calls[3]++;
				super.apply(s, n, r, refs, v, l);
			}
		});
		route(e);
		assertTrue(calls[0] > 0);
		assertEquals(List.of(calls[0], calls[0], calls[0]), List.of(calls[1], calls[2], calls[3]));
	}
}
