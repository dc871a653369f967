package app.layout.penalty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.graph.Connector;
import app.graph.DataLookup;
import app.layout.model.NodeGraph;
import app.realizer.model.Hierarchy;
import layout.Graph;
import layout.tree.PathTree;

/**
 * What a routing run works on.
 */
public class LayoutConfig
{
	private final Graph graph;
	private final PathSearch search;
	private final PathTree pathTree;
	private final NodeGraph nodeGraph;
	private final Set layers = new HashSet();
	private final List blockers = new ArrayList();
	private final RouteCleaner routeCleaner = new RouteCleaner();
	private final GroupResolver resolver = new GroupResolver();
	private final SegmentTest test;

	LayoutConfig(Graph graph, PathSearch search, SegmentTest test)
	{
		this.graph = graph;
		this.search = search;
		this.test = test;
		Hierarchy hierarchy = graph.getHierarchy() != null ? graph.getHierarchy() : new Hierarchy();
		pathTree = new PathTree(hierarchy);
		nodeGraph = new NodeGraph(hierarchy);
		DataLookup nets = graph.getLookup(SegmentTest.NET_KEY);
		for (Connector edge : graph.edgeList())
		{
			if (nets != null && nets.get(edge) != null)
			{
				routeCleaner.setNet(edge, (Integer)nets.get(edge));
				routeCleaner.put(edge, search.getItem(edge));
			}
		}
	}

	Graph getGraph() { return graph; }
	PathTree getPathTree() { return pathTree; }
	NodeGraph getNodeGraph() { return nodeGraph; }
	Graph getLayout() { return graph; }
	LayoutConfig getModel() { return this; }
	/** The settings, whose getMinDistance is the distance kept between nodes and edges. */
	RoutingSettings getSpacing() { return search.getSettings(); }
	/** The routes of the run. */
	EdgeLists getEdgeLists() { return new EdgeLists(search, null); }
	/** The layers (see ChangeContext.getLayer) whose routes NodeCornerPenalty never charges. */
	Set getLayers() { return layers; }
	List getBlockers() { return blockers; }
	RouteCleaner getRouteCleaner() { return routeCleaner; }
	RouteCleaner getItems() { return routeCleaner; }
	GroupResolver getResolver() { return resolver; }
	/** The router settings that hold the zone and the grid. */
	SegmentTest getTest() { return test; }
	/** The items routes are priced by, or null. */
	Zone getZone() { return test.getZone(); }
	/** The grid routes snap to, or null. */
	Grid getGrid() { return test.getGrid(); }
}
