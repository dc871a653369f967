/*
 * Answers a boolean for each edge layout key by converting it to its connector and checking that
 * connector against two sets of fixed connectors and the route held by a segment test. Keys that
 * are not edge layouts give false.
 */
package app.layout.penalty;

import java.util.HashSet;

import layout.Graph;
import app.layout.EdgeLayout;
import app.graph.Connector;
import app.util.LookupBase;

class FixedEdgeFilter extends LookupBase
{
	private final Graph graph;

	private final HashSet fixedEdges;

	private final HashSet originalFixedEdges;

	private final SegmentTest segmentTest;

	FixedEdgeFilter(Graph graph, HashSet fixedEdges, HashSet originalFixedEdges, SegmentTest segmentTest)
	{
		this.graph = graph;
		this.fixedEdges = fixedEdges;
		this.originalFixedEdges = originalFixedEdges;
		this.segmentTest = segmentTest;
	}

	public boolean getBool(Object key)
	{
		if (key instanceof EdgeLayout)
		{
			EdgeLayout edge = (EdgeLayout)key;
			Connector connector = graph.toConnector(edge);
			// A connector in the current fixed set but not in the original one gives false before
			// its route is read. Otherwise, a matching route gives true, and so does a connector
			// outside a non-null fixed set that has no route or no path.
			if (fixedEdges != null && fixedEdges.contains(connector) && !originalFixedEdges.contains(connector))
				return false;
			RouteEntry route = segmentTest.getRouteEntry(connector);
			if (EdgeChecks.matches(graph, route, edge))
				return true;
			if (fixedEdges != null && !fixedEdges.contains(connector) && (route == null || route.getPath() == null))
				return true;
		}
		return false;
	}
}
