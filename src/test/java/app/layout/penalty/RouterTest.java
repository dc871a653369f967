/*
 * End-to-end tests of the orthogonal router SegmentTest and of the PolylineRouter wrapper around
 * it. Each test places nodes at fixed coordinates and may add lookups for per-edge LayoutItem
 * descriptors, selections, port infos or groups. It then runs the layout and checks the resulting
 * path points. assertRouted and assertOnBorder hold the shared geometric checks, and SearchTest
 * reuses them. Several tests also check that a run puts the caller's lookups back as they were.
 */
package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import app.geom.Point;
import app.geom.Polygon;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.DataLookup;
import app.graph.LookupMap;
import app.graph.Vertex;
import app.layout.EdgeGroupKeys;
import app.layout.LayoutKeys;
import app.util.LookupMaps;
import layout.Graph;

class RouterTest
{
	/** Asserts that the edge's path is orthogonal, starts and ends on its nodes' borders and enters no node inside. */
	static void assertRouted(Graph graph, Connector edge)
	{
		// The path points include both end points, so the first and last must lie on the borders
		// of the source and target nodes.
		List<Point> path = graph.getPathPoints(edge);
		assertOnBorder(graph.getNodeBounds(edge.getSource()), path.get(0));
		assertOnBorder(graph.getNodeBounds(edge.getTarget()), path.get(path.size() - 1));
		for (int i = 0; i + 1 < path.size(); i++)
		{
			Point a = path.get(i);
			Point b = path.get(i + 1);
			assertTrue(a.x == b.x || a.y == b.y, "orthogonal " + path);
			for (Vertex v : graph.nodeList())
			{
				Rect r = graph.getNodeBounds(v);
				// The overlap test uses strict comparisons, so a segment that only runs along or
				// touches a node's border is not inside. For example, a segment at y = 0 against a
				// node with r.y = 0 gives max(a.y, b.y) > r.y false.
				boolean inside = Math.max(a.x, b.x) > r.x && Math.min(a.x, b.x) < r.getMaxX()
						&& Math.max(a.y, b.y) > r.y && Math.min(a.y, b.y) < r.getMaxY();
				assertFalse(inside, "crosses node " + v.getIndex() + ": " + path);
			}
		}
	}

	static void assertOnBorder(Rect r, Point p)
	{
		// A point counts as on the border when it lies on a vertical side within the node's y
		// range, or on a horizontal side within its x range. Corners satisfy both.
		boolean onX = (p.x == r.x || p.x == r.getMaxX()) && p.y >= r.y && p.y <= r.getMaxY();
		boolean onY = (p.y == r.y || p.y == r.getMaxY()) && p.x >= r.x && p.x <= r.getMaxX();
		assertTrue(onX || onY, p + " on " + r);
	}

	@Test
	void routesAroundTheNodeBetween()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Vertex b = graph.createNode(200, 0, 40, 40);
		Vertex c = graph.createNode(100, 150, 40, 40);
		// This node spans x 90..150 and y -10..50, which covers the straight line y = 20 between a
		// and b. ab therefore has to bend around it.
		graph.createNode(90, -10, 60, 60);
		Connector ab = graph.createEdge(a, b);
		Connector bc = graph.createEdge(b, c);
		Connector ca = graph.createEdge(c, a);

		new SegmentTest().doLayout(graph);

		for (Connector e : new Connector[]{ab, bc, ca})
		{
			assertRouted(graph, e);
		}
		assertFalse(graph.getBendPoints(ab).isEmpty());
	}

	/**
	 * This is the lookup key under which PathSearch reads the LayoutItem descriptor of each edge.
	 */
	private static final String KEY = PathSearch.DESCRIPTOR_KEY;

	private static boolean hasDiagonal(List<Point> path)
	{
		for (int i = 0; i + 1 < path.size(); i++)
		{
			// A piece is diagonal when both x and y change between its two points.
			if (path.get(i).x != path.get(i + 1).x && path.get(i).y != path.get(i + 1).y)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * An item with routing style 2 is expected to give a path with a diagonal. routeEdges marks
	 * the edge and installs its own descriptor map, which reports a source distance of 25 while
	 * the caller's item keeps 10. runLayout puts the caller's map back. Both end pieces of the
	 * path are at least 10 long. The loop runs once with port lookups and once without, and checks
	 * that they are present afterwards only when they were added.
	 */
	@Test
	void polylineEdgesAreWidenedRoutedAndRestored()
	{
		for (boolean withPorts : new boolean[]{false, true})
		{
			Graph graph = new Graph();
			Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 150, 40, 40));
			LookupMap descriptor = LookupMaps.createHashed();
			LayoutItem item = new LayoutItem();
			item.setRoutingStyle(2);
			descriptor.set(e, item);
			graph.addLookup(KEY, descriptor);
			if (withPorts)
			{
				graph.addLookup(LayoutKeys.SOURCE_KEY, k -> null);
				graph.addLookup(LayoutKeys.TARGET_KEY, k -> null);
			}
			PolylineRouter router = new PolylineRouter(graph, new SegmentTest());
			LookupMap selection = LookupMaps.createHashed();
			selection.set(e, true);

			router.routeEdges(selection);
			assertTrue(router.isMarked(e));
			DataLookup installed = graph.getLookup(KEY);
			assertNotSame(descriptor, installed);
			assertEquals(25, ((LayoutItem) installed.get(e)).getSourceDistance());

			router.runLayout();
			assertSame(descriptor, graph.getLookup(KEY));
			assertEquals(10, item.getSourceDistance());
			assertEquals(10, ((LayoutItem) installed.get(e)).getTargetDistance());
			List<Point> path = graph.getPathPoints(e);
			assertTrue(hasDiagonal(path), path.toString());
			assertTrue(path.get(0).distanceTo(path.get(1)) >= 10);
			assertTrue(path.get(path.size() - 2).distanceTo(path.get(path.size() - 1)) >= 10);
			assertEquals(withPorts, graph.getLookup(LayoutKeys.SOURCE_KEY) != null);
		}
	}

	/**
	 * An item with the default routing style leaves the caller's descriptor map in place and gives
	 * a path with no diagonal.
	 */
	@Test
	void callersDescriptorStaysWithoutPolylineEdges()
	{
		Graph graph = new Graph();
		Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 150, 40, 40));
		LookupMap descriptor = LookupMaps.createHashed();
		descriptor.set(e, new LayoutItem());
		graph.addLookup(KEY, descriptor);

		new SegmentTest().doLayout(graph);

		assertSame(descriptor, graph.getLookup(KEY));
		assertFalse(hasDiagonal(graph.getPathPoints(e)));
	}

	/**
	 * The test runs in both partial and incremental mode, and in each it runs the layout twice.
	 * The edge that is not selected keeps the points it had before. The item's margin of 2 leaves
	 * the router spacing at 10. No selection lookup is left on the graph after the runs.
	 */
	@Test
	void partialAndIncrementalModesRouteOnlySelectedEdges()
	{
		for (boolean partial : new boolean[]{true, false})
		{
			Graph graph = new Graph();
			Vertex a = graph.createNode(0, 0, 40, 40);
			Vertex b = graph.createNode(200, 150, 40, 40);
			Connector selected = graph.createEdge(a, b);
			Connector other = graph.createEdge(b, a);
			List<Point> before = graph.getPathPoints(other);
			LookupMap descriptor = LookupMaps.createHashed();
			LayoutItem item = new LayoutItem();
			item.getOptions().setMargin(2);
			descriptor.set(selected, item);
			graph.addLookup(KEY, descriptor);
			graph.getSelectedEdges().set(selected, true);
			SegmentTest router = new SegmentTest();
			router.setPartial(partial);
			router.setIncremental(!partial);

			router.doLayout(graph);
			router.doLayout(graph);

			assertRouted(graph, selected);
			assertEquals(before, graph.getPathPoints(other));
			assertEquals(10, router.getSpacing());
			assertNull(graph.getLookup(LayoutKeys.SELECTION_KEY));
		}
	}

	@Test
	void incrementalModeFreesTheSidesOfSelectedEdges()
	{
		for (boolean partial : new boolean[]{true, false})
		{
			Graph graph = new Graph();
			Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 0, 40, 40));
			// The bends lift the route to y = -50, above both nodes' tops at y = 0.
			graph.setBendPoints(e, new app.graph.ItemList<>(List.of(new Point(20, -50), new Point(220, -50))));
			graph.getSelectedEdges().set(e, true);
			SegmentTest router = new SegmentTest();
			router.setPartial(partial);
			router.setIncremental(!partial);

			router.doLayout(graph);

			// the selection lookup of incremental mode frees the edge; in partial mode it keeps the top sides it meets now
			assertEquals(partial ? List.of(new Point(20, 0), new Point(20, -10), new Point(220, -10), new Point(220, 0))
					: List.of(new Point(40, 20), new Point(200, 20)), graph.getPathPoints(e));
		}
	}

	/**
	 * Both edges from a belong to group "g", so they leave a together at (40, 20), the middle of
	 * its east side. Their first piece runs at least to (60, 20), 20 past the border, before one
	 * turns up and the other down.
	 */
	@Test
	void edgesOfOneSourceGroupLeaveTogether()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Connector up = graph.createEdge(a, graph.createNode(200, -300, 40, 40));
		Connector down = graph.createEdge(a, graph.createNode(200, 300, 40, 40));
		LookupMap groups = LookupMaps.createHashed();
		groups.set(up, "g");
		groups.set(down, "g");
		graph.addLookup(EdgeGroupKeys.SOURCE_GROUP, groups);

		new SegmentTest().doLayout(graph);

		assertRouted(graph, up);
		assertRouted(graph, down);
		Point meeting = new Point(60, 20);
		for (Connector e : new Connector[]{up, down})
		{
			List<Point> path = graph.getPathPoints(e);
			assertEquals(new Point(40, 20), path.get(0));
			assertTrue(new app.geom.LineSegment(path.get(0), path.get(1)).contains(meeting), path.toString());
		}
	}

	/**
	 * The polygon's three corners must each lie on some piece of the through edge. The plain
	 * edge's group has a null polygon, so it goes straight down from a to its target with just 2
	 * points.
	 */
	@Test
	void regionGroupEdgesPassTheCorners()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Connector through = graph.createEdge(a, graph.createNode(300, 0, 40, 40));
		Connector plain = graph.createEdge(a, graph.createNode(0, 200, 40, 40));
		Point[] corners = {new Point(100, -50), new Point(200, -50), new Point(150, 100)};
		LookupMap groups = LookupMaps.createHashed();
		groups.set(through, new Group(new Polygon(corners)));
		groups.set(plain, new Group(null));
		graph.addLookup(SegmentTest.GROUP_KEY, groups);

		new SegmentTest().doLayout(graph);

		List<Point> path = graph.getPathPoints(through);
		for (Point corner : corners)
		{
			boolean passed = false;
			for (int i = 0; i + 1 < path.size(); i++)
			{
				passed |= new app.geom.LineSegment(path.get(i), path.get(i + 1)).contains(corner);
			}
			assertTrue(passed, corner + " on " + path);
		}
		assertRouted(graph, plain);
		assertEquals(2, graph.getPathPoints(plain).size());
	}

	/**
	 * With the router disabled, an edge with routing style 2 still gets an orthogonal route with a
	 * single bend. The caller's descriptor map stays in place.
	 */
	@Test
	void disabledRouterStillRoutes()
	{
		Graph graph = new Graph();
		Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 150, 40, 40));
		LookupMap descriptor = LookupMaps.createHashed();
		LayoutItem item = new LayoutItem();
		item.setRoutingStyle(2);
		descriptor.set(e, item);
		graph.addLookup(KEY, descriptor);
		SegmentTest router = new SegmentTest();
		router.setEnabled(false);

		router.doLayout(graph);

		assertRouted(graph, e);
		assertEquals(1, graph.getBendPoints(e).size());
		assertSame(descriptor, graph.getLookup(KEY));
	}

	/**
	 * The nodes touch at x = 40, so the edge has no gap to run through. Ten fresh graphs must all
	 * get the same path as the first run.
	 */
	@Test
	void touchingNodesGetTheSameRouteEveryRun()
	{
		List<Point> first = null;
		for (int i = 0; i < 10; i++)
		{
			Graph graph = new Graph();
			Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(40, 0, 40, 40));
			new SegmentTest().doLayout(graph);
			first = first == null ? graph.getPathPoints(e) : first;
			assertEquals(first, graph.getPathPoints(e));
		}
	}

	@Test
	void routesKeepTheSpacingFromNodesTheyPass()
	{
		for (double spacing : new double[]{10, 40})
		{
			Graph graph = new Graph();
			Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(300, 0, 40, 40));
			// The obstacle spans y -20..60 across the straight line between the nodes. The single
			// bend must keep the spacing from it: with spacing 40, y <= -60 or y >= 100.
			graph.createNode(140, -20, 60, 80);
			SegmentTest router = new SegmentTest();
			router.setSpacing(spacing);

			router.doLayout(graph);

			assertRouted(graph, e);
			double y = graph.getBendPoints(e).get(0).y;
			assertTrue(y <= -20 - spacing || y >= 60 + spacing, spacing + ": " + graph.getPathPoints(e));
		}
	}

	/**
	 * The inner node lies wholly inside big, so its route runs inside another node. The test
	 * checks only the border end points and orthogonality, because assertRouted would reject the
	 * path.
	 */
	@Test
	void edgesReachANodeNestedInAnother()
	{
		Graph graph = new Graph();
		Vertex big = graph.createNode(0, 0, 200, 200);
		Vertex in = graph.createNode(80, 80, 40, 40);
		Connector[] edges = {graph.createEdge(big, in), graph.createEdge(graph.createNode(400, 80, 40, 40), in)};

		new SegmentTest().doLayout(graph);

		for (Connector e : edges)
		{
			List<Point> path = graph.getPathPoints(e);
			assertOnBorder(graph.getNodeBounds(e.getSource()), path.get(0));
			assertOnBorder(graph.getNodeBounds(in), path.get(path.size() - 1));
			for (int i = 0; i + 1 < path.size(); i++)
			{
				assertTrue(path.get(i).x == path.get(i + 1).x || path.get(i).y == path.get(i + 1).y, path.toString());
			}
		}
	}
}
