package app.layout.penalty;

import java.util.List;

import app.graph.Vertex;
import app.layout.model.NodeGraph;

/**
 * Counts the nodes a route would cross in a cell. The two end nodes of the connector are not
 * crossed, and neither are the nodes the node graph excludes.
 */
class SegmentInfo
{
	private final Vertex source;
	private final Vertex target;
	private final NodeGraph nodeGraph;

	SegmentInfo(Vertex source, Vertex target, NodeGraph nodeGraph)
	{
		this.source = source;
		this.target = target;
		this.nodeGraph = nodeGraph;
	}

	boolean hasCrossings(LayoutNode node)
	{
		return countCrossings(node) > 0;
	}

	int countCrossings(LayoutNode node)
	{
		int count = 0;
		List nodes = (List)node.getProperty(Keys.NODE_LIST);
		for (int i = 0; i < nodes.size(); i++)
			if (!isEnd(nodes.get(i)) && !nodeGraph.isExcluded((Vertex)nodes.get(i)))
				count++;
		return count;
	}

	/**
	 * True if the cell with these nodes lies in an end node of the connector.
	 */
	boolean isIgnored(List nodes)
	{
		for (int i = 0; i < nodes.size(); i++)
			if (isEnd(nodes.get(i)))
				return true;
		return false;
	}

	private boolean isEnd(Object v)
	{
		return v == source || v == target;
	}
}
