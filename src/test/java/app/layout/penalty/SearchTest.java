/*
 * Unit tests for the building blocks of PathSearch. They cover range intersection and merging,
 * joining route parts, segment intersection, bend counts of edge pieces, port ranges, turning kept
 * routes into cell paths, ranking candidates and building bend paths. A few also run SegmentTest
 * in full to check self loops and fixed end points. Expected values come from small hand-placed
 * boxes, so most can be traced from the coordinates in each test.
 */
package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.geom.LineSegment;
import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.Vertex;
import app.layout.LayoutKeys;
import app.layout.PortInfo;
import app.layout.Side;
import layout.Graph;

class SearchTest
{
	@Test
	void rangesIntersectOnTheSecondLineAndMergeOnlyWhenAligned()
	{
		// intersect keeps the overlap 4..10 and takes the second range's position 8. Disjoint
		// ranges collapse to the single point 12, the second range's min. merge gives null when
		// positions differ (5 against 8). With equal positions it spans 0..20.
		PathRange a = new PathRange(0, 10, 5, true);
		PathRange b = new PathRange(4, 20, 8, true);
		PathRange cut = PathRange.intersect(a, b);
		assertEquals(4, cut.getMin());
		assertEquals(10, cut.getMax());
		assertEquals(8, cut.getPosition());
		PathRange apart = PathRange.intersect(a, new PathRange(12, 20, 8, true));
		assertEquals(12, apart.getMin());
		assertEquals(12, apart.getMax());
		assertNull(PathRange.merge(a, b));
		assertEquals(20, PathRange.merge(a, new PathRange(4, 20, 5, true)).getMax());
	}

	/** A part of a single state is copied without a bridge. */
	@Test
	void mergeCopiesASingleStatePart()
	{
		LayoutNode a = new LayoutNode(0, 0, 10, 10, null);
		LayoutNode b = new LayoutNode(10, 0, 10, 10, null);
		PathState start = new PathState(a);
		PathState step = new PathState(b);
		step.setPrevious(start);
		step.setSide(Side.EAST);
		step.setRange(b.getPortRange(PortKind.WEST));
		step.setEdgeRef(new EdgeRef(null, a, null, step.getRange(), Side.EAST, Side.EAST, 0));
		// The first part is a two-state path with cost 1, and the second holds a single state for
		// b. Merging gives 3 segments, with the copied single state last, and the costs add up to
		// 1 + 0.
		RouteGraph parts = new RouteGraph(null);
		parts.add(new RouteEntry(new RoutePath(List.of(start, step), 1)));
		parts.add(new RouteEntry(new RoutePath(List.of(new PathState(b)), 0)));
		RoutePath merged = RoutePath.merge(parts, null, null);
		assertEquals(3, merged.getSegmentCount());
		assertSame(b, merged.getSegment(2).getNode());
		assertEquals(1, merged.getCost());
	}

	@Test
	void segmentsMeetAtCrossingsAndEndsButNotAlongThemselves()
	{
		LineSegment across = new LineSegment(new Point(0, 0), new Point(10, 10));
		LineSegment other = new LineSegment(new Point(0, 10), new Point(10, 0));
		LineSegment next = new LineSegment(new Point(10, 10), new Point(20, 0));
		// Crossing diagonals meet at (5, 5), and segments that share an end point meet at that
		// point. A segment against itself gives null rather than a point. The last pair would only
		// meet on their extended lines, at x = 50, so they give null too.
		assertEquals(new Point(5, 5), LineSegment.intersection(across, other));
		assertEquals(new Point(10, 10), LineSegment.intersection(across, next));
		assertNull(LineSegment.intersection(across, across));
		assertNull(LineSegment.intersection(other, new LineSegment(new Point(20, 20), new Point(30, 0))));
		assertTrue(across.contains(new Point(3, 3)));
	}

	@Test
	void pieceTypesCountBends()
	{
		LayoutNode cell = new LayoutNode(0, 0, 10, 10, null);
		PathRange west = cell.getPortRange(PortKind.WEST);
		PathRange east = cell.getPortRange(PortKind.EAST);
		PathRange north = cell.getPortRange(PortKind.NORTH);
		PathRange shifted = new PathRange(20, 30, 10, true);
		// Going from the west range to the east range on the same side needs no bend. Turning from
		// east to north gives type 1, and the test expects end index 4 from the index 3 it was
		// given. A target range at 20..30 gives type 2. Entering from the west and leaving by the
		// west needs 2 bends.
		assertEquals(0, new EdgeRef(null, cell, west, east, Side.EAST, Side.EAST, 3).getBendCount());
		EdgeRef turn = new EdgeRef(null, cell, west, north, Side.EAST, Side.NORTH, 3);
		assertEquals(1, turn.getType());
		assertEquals(4, turn.getEndIndex());
		assertEquals(2, new EdgeRef(null, cell, west, shifted, Side.EAST, Side.EAST, 0).getType());
		assertEquals(2, new EdgeRef(null, cell, west, west, Side.EAST, Side.WEST, 0).getBendCount());
	}

	@Test
	void fixedPortGetsAPointRangeAndAFreePortEverySide()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Connector e = graph.createEdge(a, graph.createNode(100, 0, 40, 40));
		// (40, 12) lies on the east border of the 40-wide node a.
		graph.setSourcePoint(e, new Point(40, 12));
		PathSearch search = new PathSearch(graph, new double[]{10, 10}, Collections.emptyList(), new SegmentTest());
		LayoutNode box = search.getBox(a);
		EdgeLists lists = new EdgeLists(search, e);

		PortSpec fixed = new PortSpec(new PortContext(box), new PortInfo(8, true, true), lists);
		// The fixed port has a single side, EAST, with a zero-length range at y = 12 whose
		// position 40 is the border's x. The free port gets all four sides, and side index 2 is
		// WEST with a range as long as the 40-high side.
		assertEquals(1, fixed.portSides.length);
		assertSame(Side.EAST, fixed.portSides[0]);
		assertEquals(12, fixed.portPaths[0].getMin());
		assertEquals(0, fixed.portPaths[0].getLength());
		assertEquals(40, fixed.portPaths[0].getPosition());

		PortSpec free = new PortSpec(new PortContext(box), new PortInfo(PortInfo.ANY, false, true), lists);
		assertEquals(4, free.portSides.length);
		assertSame(Side.WEST, free.portSides[2]);
		assertEquals(40, free.portPaths[2].getLength());
	}

	@Test
	void selfLoopLeavesAndEntersByItsPortSides()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Connector e = graph.createEdge(a, a);
		// Only the port infos set the sides here. The test expects the loop to start on the top
		// border (y = 0) and end on the bottom border (y = 40).
		graph.addLookup(LayoutKeys.SOURCE_KEY, k -> new PortInfo(1, false, true));
		graph.addLookup(LayoutKeys.TARGET_KEY, k -> new PortInfo(2, false, false));

		new SegmentTest().doLayout(graph);

		List<Point> path = graph.getPathPoints(e);
		assertEquals(0, path.get(0).y);
		assertEquals(40, path.get(path.size() - 1).y);
		RouterTest.assertRouted(graph, e);
	}

	@Test
	void fixedPortModeKeepsTheEndPoint()
	{
		Graph graph = new Graph();
		Connector e = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 100, 40, 40));
		// (240, 130) lies on the right border of the target, which spans x 200..240 and y
		// 100..140. Target mode 1 must keep it as the last point.
		graph.setTargetPoint(e, new Point(240, 130));
		SegmentTest router = new SegmentTest();
		router.getDefaultItem().setTargetMode((byte) 1);

		router.doLayout(graph);

		List<Point> path = graph.getPathPoints(e);
		assertEquals(new Point(240, 130), path.get(path.size() - 1));
		RouterTest.assertRouted(graph, e);
	}

	@Test
	void keptRouteBecomesAPathThroughItsCells()
	{
		Graph graph = new Graph();
		Vertex a = graph.createNode(0, 0, 40, 40);
		Vertex b = graph.createNode(200, 100, 40, 40);
		Connector e = graph.createEdge(a, b);
		// The kept route runs east along y = 20 from a, turns at (220, 20) and goes down into b's
		// top at (220, 100).
		graph.setSourcePoint(e, new Point(40, 20));
		graph.setTargetPoint(e, new Point(220, 100));
		ItemList<Point> bends = new ItemList<>();
		bends.add(new Point(220, 20));
		graph.setBendPoints(e, bends);
		PathSearch search = new PathSearch(graph, new double[]{10, 10}, Collections.emptyList(), new SegmentTest());

		search.keepRoute(e, graph.getPathPoints(e));

		RoutePath path = search.getPath(e);
		PathState last = path.getSegment(path.getSegmentCount() - 1);
		// The first segment's predecessor is a's box and the last state is b's box, entered on
		// SOUTH with bends. Turning the path back into points gives the route exactly as it was
		// stored.
		assertSame(search.getBox(a), path.getSegment(0).getPrevious().getNode());
		assertSame(search.getBox(b), last.getNode());
		assertSame(Side.SOUTH, last.getSide());
		assertEquals(1, last.getEdgeRef().getEndIndex());
		assertTrue(last.hasBends());
		assertEquals(search.toPoints(path), graph.getPathPoints(e));
	}

	@Test
	void keptRouteWithDiagonalPiecesIsBridgedCellByCell()
	{
		// east then down-right, east then up-right, south then down-right, each to a node's box
		double[][] routes = {{40, 20, 60, 20, 180, 150, 220, 150, 220, 200}, {40, 20, 60, 20, 180, -100, 220, -100, 220, -150},
				{20, 40, 20, 60, 150, 180, 150, 200}};
		double[][] targets = {{200, 200}, {200, -190}, {130, 200}};
		for (int r = 0; r < routes.length; r++)
		{
			Graph graph = new Graph();
			Vertex a = graph.createNode(0, 0, 40, 40);
			// This node sits between a and every target, so the diagonal pieces pass the cells
			// around it.
			graph.createNode(100, 60, 40, 40);
			Connector e = graph.createEdge(a, graph.createNode(targets[r][0], targets[r][1], 40, 40));
			ItemList<Point> points = new ItemList<>();
			for (int i = 0; i < routes[r].length; i += 2)
			{
				points.add(new Point(routes[r][i], routes[r][i + 1]));
			}
			PathSearch search = new PathSearch(graph, new double[]{10, 10, 10}, Collections.emptyList(), new SegmentTest());

			search.keepRoute(e, points);

			RoutePath path = search.getPath(e);
			HashSet<LayoutNode> passed = new HashSet<>();
			// Each state must lie next to the one before it, which sideTo confirms by not
			// returning null, and no cell may appear twice. The chain must end at the target's
			// box.
			for (int i = 1; i < path.getSegmentCount(); i++)
			{
				assertNotNull(Turns.sideTo(path.getSegment(i - 1), path.getSegment(i).getNode()), path.toString());
				assertTrue(passed.add(path.getSegment(i).getNode()), path.toString());
			}
			assertSame(search.getBox(e.getTarget()), path.getSegment(path.getSegmentCount() - 1).getNode());
		}
	}

	@Test
	void candidatesRankByRankThenMoreBendsThenFewerItems()
	{
		// The expected order is set by rank, then bends, then item count. With rank 1 and bends 2
		// on both, the candidate with fewer items wins, and isBetterThan is strict, so nothing
		// beats itself. Three bends beat two at the same rank, while rank 0 loses even with 9
		// bends. hasActiveItem is true when any item answers true.
		ActiveItem idle = () -> false;
		Candidate one = new Candidate(new Layer[0], 1, 2, false, new ArrayList<>(List.of(idle)));
		Candidate more = new Candidate(new Layer[0], 1, 2, false, new ArrayList<>(List.of(idle, (ActiveItem) () -> true)));
		assertTrue(one.isBetterThan(more));
		assertFalse(more.isBetterThan(one) || one.isBetterThan(one));
		assertTrue(new Candidate(null, 1, 3, false, new ArrayList<>()).isBetterThan(more));
		assertFalse(new Candidate(null, 0, 9, false, new ArrayList<>()).isBetterThan(one));
		assertTrue(more.hasActiveItem());
		assertFalse(one.hasActiveItem());
	}

	@Test
	void bendPathTakesItsKindFromTheSourceSegment()
	{
		RouteSegment source = new RouteSegment(null, new LineSegment(new Point(0, 0), new Point(100, 0)), PortPoint.TYPE_START, 40, "p", Collections.emptyList());
		RouteSegment target = new RouteSegment(null, new LineSegment(new Point(100, 0), new Point(100, 50)), PortPoint.TYPE_END, 30, null, Collections.emptyList());

		// The priority 70 is the sum of the two segment values 40 and 30. The bounds run from y =
		// -40 with a height of 70, that is up to 30. Both the falling flag and the payload "p"
		// come from the source segment.
		SegmentBendPath bend = new SegmentBendPath(source, target, true);

		assertTrue(bend.isFalling());
		assertEquals(70, bend.getPriority());
		assertEquals(-40, bend.getBounds().getY());
		assertEquals(70, bend.getBounds().getHeight());
		assertEquals("p", bend.getPayload());
	}
}
