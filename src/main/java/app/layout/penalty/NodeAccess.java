package app.layout.penalty;

import java.util.List;

import app.graph.Vertex;
import layout.tree.PathTree;

/**
 * What a route may come close to: its own end nodes and the groups that hold them.
 */
class NodeAccess
{
	private final Vertex source;
	private final Vertex target;
	private final PathTree tree;

	NodeAccess(Vertex source, Vertex target, PathTree tree)
	{
		this.source = source;
		this.target = target;
		this.tree = tree;
	}

	/** True if the cell lies in an end node of the route. */
	boolean isOnPath(LayoutNode node)
	{
		List nodes = (List)node.getProperty(Keys.NODE_LIST);
		return nodes.contains(source) || nodes.contains(target);
	}

	boolean isInGroup(LayoutNode node)
	{
		return !((List)node.getProperty(Keys.GROUPS)).isEmpty();
	}

	/** True if the cell lies in both end nodes, so the route cannot leave them. */
	boolean isFixed(LayoutNode node)
	{
		List nodes = (List)node.getProperty(Keys.NODE_LIST);
		return nodes.contains(source) && nodes.contains(target);
	}

	boolean isBlockedVertex(Vertex v)
	{
		return v == source || v == target;
	}

	/** True if the node holds an end node of the route. */
	boolean isLocked(Vertex v)
	{
		return encloses(v, source) || encloses(v, target);
	}

	private boolean encloses(Vertex group, Vertex v)
	{
		for (Vertex p = tree.successor(v); p != null; p = tree.successor(p))
			if (p == group)
				return true;
		return false;
	}
}
