package app.realizer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import g.algo.IntervalSorter;
import g.algo.IntervalTree;
import g.algo.TreeNode;
import app.graph.Vertex;
import layout.Graph;
import layout.NodeBounds;

// Sweeps over node bounds and reports pairs of nodes that face each other across a free gap
abstract class SweepLineBase {
	/**
	 * Each vertex inside the bounds (or every vertex when bounds is null) yields a start event and
	 * an end event along the sweep axis. Each event carries the vertex's extent across that axis.
	 */
	public void sweepIntervals(Graph graph, Collection vertices, Rectangle2D bounds, boolean topToBottom) {
		ArrayList events = new ArrayList(vertices.size() * 2);
		Iterator vi = vertices.iterator();
		while (vi.hasNext()) {
			Vertex v = (Vertex) vi.next();
			NodeBounds nb = graph.getNodeBounds(v);

			// Cut off invisible stuff
			if (bounds != null && !bounds.intersects(nb.getX(), nb.getY(), nb.getWidth(), nb.getHeight()))
				continue;

			// For example, with topToBottom, a node at x=10, y=20, w=30, h=5 gives events at 10
			// and 40, each spanning 20..25.
			double start, limit, position, positionLimit;
			if (topToBottom) {
				start = nb.getX();
				limit = start + nb.getWidth();
				position = nb.getY();
				positionLimit = position + nb.getHeight();
			} else {
				start = nb.getY();
				limit = start + nb.getHeight();
				position = nb.getX();
				positionLimit = position + nb.getWidth();
			}

			events.add(new Interval(start, v, true, position, positionLimit));
			events.add(new Interval(limit, v, false, position, positionLimit));
		}
		IntervalSorter.sort(events, null);

		// Sweep status, bounded by two sentinels
		IntervalTree status = new IntervalTree();
		// The two sentinels make find always land on an entry, and make a following entry exist
		// whenever an overlap is clipped.
		status.add(new Endpoint(-Double.MAX_VALUE, null, null));
		status.add(new Endpoint(Double.MAX_VALUE, null, null));

		Iterator ei = events.iterator();
		while (ei.hasNext()) {
			Interval interval = (Interval) ei.next();
			double position = interval.position;
			Endpoint e = new Endpoint(position, interval.vertex, null);
			TreeNode container = status.find(e);

			if (interval.start) {
				// Report every stored node that faces the interval
				TreeNode next = container;
				// The walk starts at the entry containing the interval's position and stops at the
				// first entry at or beyond interval.limit. Sentinel entries carry no vertex and
				// are skipped.
				while (next != null && ((Endpoint) next.value()).position < interval.limit) {
					Endpoint current = (Endpoint) next.value();
					Vertex w = current.vertex;
					if (w != null) {
						double start = Math.max(position, current.position);
						// The overlap is clipped to both the interval and the stored entry. For
						// example, an interval 0..10 against an entry at 4 whose successor is at
						// 12 gives 4..10.
						double limit = Math.min(interval.limit, ((Endpoint) next.next().value()).position);
						emitInterval(interval.vertex, w, topToBottom, start, limit);
					}
					next = next.next();
				}
				continue;
			}

			// At the interval's end, its node takes over the covered range in the status
			// An entry that starts just where the interval does would be left with no range, so it goes too.
			if (((Endpoint) container.value()).position == position) container = container.previous();
			TreeNode limitContainer = status.find(new Endpoint(interval.limit, interval.vertex, null));
			// The vertex that owned the range at the limit has to resume owning the range past it.
			Vertex limitVertex = ((Endpoint) limitContainer.value()).vertex;
			TreeNode obstacleNode = status.insertAfter(container, e);
			// When both ends fall in the same entry, the resuming entry must come after the new
			// one, not before it.
			if (container == limitContainer) limitContainer = obstacleNode;
			TreeNode freeNode = status.insertAfter(limitContainer, new Endpoint(interval.limit, limitVertex, null));
			if (obstacleNode.next() != freeNode) {
				// Drop the entries now hidden between the new bounds
				status.linkNodes(obstacleNode.next(), freeNode.previous());
				if (Globals.singleStep) return;
			}
		}
	}

	/**
	 * Called for each pair of vertices that face each other, with their shared range across the
	 * sweep axis.
	 */
	abstract protected void emitInterval(Vertex v1, Vertex v2, boolean topToBottom, double start, double limit);
}
