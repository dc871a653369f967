package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

import app.geom.Rect;
import app.graph.DataLookup;
import app.graph.Vertex;
import app.layout.LabelModel;
import layout.Graph;
import layout.Margins;
import layout.tree.PathTree;

/**
 * Keys of the lists the router stores on each LayoutNode (cell).
 */
final class Keys
{
	/** Nodes, groups included, whose box grown by the minimal distance and margins overlaps the cell. */
	static final Object NODES = "NODES";
	/** Group nodes whose box holds the cell. */
	static final Object GROUPS = "GROUPS";
	static final Object GROUP_NODES = GROUPS;
	/** Nodes other than groups whose box overlaps the cell, so a route through it crosses them. */
	static final Object NODE_LIST = "NODE_LIST";
	/** Nodes other than groups within the minimal distance of the cell, where a bend is charged. */
	static final Object BEND_NODE_LIST = "BEND_NODE_LIST";
	/** Node labels whose box overlaps the cell, and the weight of crossing each. */
	static final Object CROSSED_ITEMS = "CROSSED_ITEMS";
	static final Object CROSSING_WEIGHTS = "CROSSING_WEIGHTS";
	/** Nodes whose box overlaps the cell, as ends of the connectors that start or end there. */
	static final Object SOURCES = NODE_LIST;
	static final Object TARGETS = NODE_LIST;

	private static final double EPSILON = 1e-6;

	/**
	 * Stores the lists above on the cell, and an EdgeRouter for the ranges routes will use in it.
	 * distance is the minimal distance between a node and an edge, edgeDistance the one between edges.
	 */
	static void fill(LayoutNode cell, Graph graph, PathTree tree, double distance, double edgeDistance)
	{
		Rect box = cell.getBounds();
		List nodes = new ArrayList(), groups = new ArrayList(), crossed = new ArrayList(), near = new ArrayList();
		List labels = new ArrayList(), weights = new ArrayList();
		DataLookup nodeLabels = graph.getLookup(LabelModel.NODE_LABELS);
		for (Vertex v : graph.nodeList())
		{
			Rect b = graph.getBounds(v);
			Margins m = Margins.forVertex(graph, v);
			boolean close = overlaps(new Rect(b.x - distance - m.left, b.y - distance - m.top,
					b.width + 2 * distance + m.left + m.right, b.height + 2 * distance + m.top + m.bottom), box);
			if (close)
				nodes.add(v);
			if (tree.containsVertex(v))
			{
				if (b.x - EPSILON <= box.x && b.y - EPSILON <= box.y && box.getMaxX() <= b.getMaxX() + EPSILON && box.getMaxY() <= b.getMaxY() + EPSILON)
					groups.add(v);
				continue;
			}
			if (overlaps(b, box))
				crossed.add(v);
			if (close)
				near.add(v);
			List own = nodeLabels == null ? null : (List)nodeLabels.get(v);
			for (int i = 0; own != null && i < own.size(); i++)
			{
				LabelModel label = (LabelModel)own.get(i);
				if (overlaps(label.getBounds(), box))
				{
					labels.add(label);
					weights.add(label.getWeight());
				}
			}
		}
		cell.put(NODES, nodes);
		cell.put(GROUPS, groups);
		cell.put(NODE_LIST, crossed);
		cell.put(BEND_NODE_LIST, near);
		cell.put(CROSSED_ITEMS, labels);
		cell.put(CROSSING_WEIGHTS, weights);
		cell.put(EdgeRouter.class, new EdgeRouter(edgeDistance));
	}

	/** True if the box holds a part of the cell other than its border. */
	private static boolean overlaps(Rect b, Rect cell)
	{
		return b.x < cell.getMaxX() - EPSILON && cell.x < b.getMaxX() - EPSILON
				&& b.y < cell.getMaxY() - EPSILON && cell.y < b.getMaxY() - EPSILON
				|| cell.width < EPSILON && cell.height < EPSILON && b.x < cell.x && cell.x < b.getMaxX() && b.y < cell.y && cell.y < b.getMaxY();
	}
}
