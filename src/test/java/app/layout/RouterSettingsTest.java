/*
 * Sets one public router option per test on a small graph, runs SegmentTest and checks that the
 * finished route shows that option. JUnit makes a new instance for each test, so each test starts
 * from an empty graph and a fresh router. The edge helper always makes the 40 by 40 source at the
 * origin first, so tests reach the source as getNode(0) and the target as getNode(1). The passes
 * helper tells whether a given point lies on the route.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import app.geom.LineSegment;
import app.geom.Point;
import app.geom.Polygon;
import app.graph.Connector;
import app.graph.LookupMap;
import app.layout.penalty.Grid;
import app.layout.penalty.Group;
import app.layout.penalty.LayoutItem;
import app.layout.penalty.PathSearch;
import app.layout.penalty.SegmentTest;
import app.util.LookupMaps;
import layout.Graph;

/** What a user of the router sets through its public API reaches the route. */
class RouterSettingsTest
{
	private final Graph graph = new Graph();
	private final SegmentTest router = new SegmentTest();

	/**
	 * Creates the source at (0, 0) before the target at (x, y), both 40 by 40, and joins them with
	 * a new edge.
	 */
	private Connector edge(double x, double y)
	{
		return graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(x, y, 40, 40));
	}

	/**
	 * Checks each pair of neighbouring points as a segment; a path with fewer than two points has
	 * no segment and gives false.
	 */
	private static boolean passes(List<Point> path, Point p)
	{
		for (int i = 0; i + 1 < path.size(); i++)
		{
			if (new LineSegment(path.get(i), path.get(i + 1)).contains(p))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	void aRegionGroupLeadsTheEdgeThroughItsCorners()
	{
		// The three corners make a triangle between the two nodes, which stand 300 apart; the
		// route must touch every corner.
		Connector e = edge(300, 0);
		Point[] corners = {new Point(100, -50), new Point(200, -50), new Point(150, 100)};
		LookupMap groups = LookupMaps.createHashed();
		groups.set(e, new Group(new Polygon(corners)));
		graph.addLookup(SegmentTest.GROUP_KEY, groups);

		router.doLayout(graph);

		for (Point corner : corners)
		{
			assertTrue(passes(graph.getPathPoints(e), corner), corner + " on " + graph.getPathPoints(e));
		}
	}

	@Test
	void theDefaultItemHoldsForEdgesWithoutTheirOwn()
	{
		Connector e = edge(200, 150);
		List<Point> before = graph.getPathPoints(e);
		// With a maximum duration of 0 on the default item, the edge must keep the path it had
		// before the layout.
		router.getDefaultItem().setMaximumDuration(0);

		router.doLayout(graph);

		assertEquals(before, graph.getPathPoints(e));
	}

	@Test
	void anEdgesItemMakesItStraightOrKeepsItsSourcePoint()
	{
		Connector e = edge(200, 150);
		// (40, 30) lies on the right border of the 40 by 40 source; with source mode 1 the route
		// must start there, and once straight is set the route is just that point and the target
		// point.
		graph.setSourcePoint(e, new Point(40, 30));
		LayoutItem item = new LayoutItem();
		graph.addLookup(PathSearch.DESCRIPTOR_KEY, k -> item);
		item.setSourceMode((byte) 1);

		router.doLayout(graph);
		assertEquals(new Point(40, 30), graph.getPathPoints(e).get(0));

		item.setStraight(true);
		router.doLayout(graph);
		assertEquals(List.of(new Point(40, 30), graph.getTargetPoint(e)), graph.getPathPoints(e));
	}

	@Test
	void aSelfLoopKeepsItsEndPiecesAtTheMinimalLength()
	{
		// A self-loop with both end pieces required to be at least 20 long, backed by a penalty of
		// 100, must have a first piece and a last piece of 20 or more.
		Connector loop = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.getNode(0));
		router.getDefaultItem().setMinFirstSegmentLength(20);
		router.getDefaultItem().setMinLastSegmentLength(20);
		router.getSettings().getCosts().setMinSegmentLengthPenalty(100);

		router.doLayout(graph);

		List<Point> path = graph.getPathPoints(loop);
		assertTrue(path.get(0).distanceTo(path.get(1)) >= 20, path.toString());
		assertTrue(path.get(path.size() - 2).distanceTo(path.get(path.size() - 1)) >= 20, path.toString());
	}

	@Test
	void aRouteEntersANodeNoNearerItsCornerThanTheMargin()
	{
		// The target box spans y 30 to 70, so with a margin of 10 and a weight of 50 the route
		// enters its west side at y 50, midway between the corners.
		Connector e = edge(200, 30);
		router.getDefaultItem().getOptions().setMargin(10);
		router.getSettings().getCosts().setWeight(50);

		router.doLayout(graph);

		assertEquals(new Point(200, 50), graph.getTargetPoint(e));
	}

	@Test
	void parallelEdgesKeepTheUsersMinimalDistance()
	{
		Connector e = edge(200, 0);
		Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(1));
		// The setting must read back as 15, and the second edge's first bend must lie at least 15
		// below the first edge's start.
		router.getSettings().setMinimalEdgeDistance(15);
		router.getSettings().getCosts().setMinEdgeDistancePenalty(50);

		router.doLayout(graph);

		assertEquals(15, router.getSettings().getMinimalEdgeDistance());
		assertTrue(graph.getPathPoints(e2).get(1).y - graph.getPathPoints(e).get(0).y >= 15, graph.getPathPoints(e2).toString());
	}

	@Test
	void onTheGridParallelEdgesKeepApartWithoutSpacing()
	{
		Connector e = edge(200, 0);
		Connector e2 = graph.createEdge(graph.getNode(0), graph.getNode(1));
		// With spacing 0 but a grid of 5, the first edge stays straight (2 points) while the
		// second takes two bends (4 points) to keep apart from it.
		router.setSpacing(0);
		router.getSettings().getCosts().setMinEdgeDistancePenalty(50);
		router.setGrid(new Grid(5));

		router.doLayout(graph);

		assertEquals(2, graph.getPathPoints(e).size());
		assertEquals(4, graph.getPathPoints(e2).size(), graph.getPathPoints(e2).toString());
	}

	@Test
	void twoEdgesOfOneNetShareTheirFirstSegment()
	{
		// All three edges are in net 1: e and e2 leave the same node and must share their first
		// two points, while e3 leaves the node at y 300 and must start at y 300 or below.
		Connector e = edge(200, 100);
		Connector e2 = graph.createEdge(graph.getNode(0), graph.createNode(200, 200, 40, 40));
		Connector e3 = graph.createEdge(graph.createNode(0, 300, 40, 40), graph.getNode(1));
		LookupMap nets = LookupMaps.createHashed();
		nets.set(e, 1);
		nets.set(e2, 1);
		nets.set(e3, 1);
		graph.addLookup(SegmentTest.NET_KEY, nets);

		router.doLayout(graph);

		assertEquals(graph.getPathPoints(e).subList(0, 2), graph.getPathPoints(e2).subList(0, 2), graph.getPathPoints(e2).toString());
		// an edge of the net from another node starts at its own node
		assertTrue(graph.getPathPoints(e3).get(0).y >= 300, graph.getPathPoints(e3).toString());
	}

	@Test
	void aNetsBundleFollowsItsWeight()
	{
		// Each weight gets its own graph and router, so the second run starts from nothing the
		// first left behind; the first two points are shared only when the weight is above 0.
		for (double weight : new double[]{0, 10})
		{
			Graph graph = new Graph();
			Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(50, 100, 40, 40));
			Connector e2 = graph.createEdge(graph.getNode(0), graph.createNode(-50, 300, 40, 40));
			graph.addLookup(SegmentTest.NET_KEY, k -> 1);
			SegmentTest router = new SegmentTest();
			router.getSettings().getCosts().setPenaltyWeight(weight);

			router.doLayout(graph);

			// charged off the bundle, the second edge runs along the first as far as it can
			List<Point> path = graph.getPathPoints(e2);
			assertEquals(weight > 0, graph.getPathPoints(e).subList(0, 2).equals(path.subList(0, 2)), path.toString());
		}
	}
}
