package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

import app.graph.DataLookup;
import app.graph.Vertex;
import app.layout.LabelModel;
import layout.Graph;

/**
 * The node labels a route may cross freely (those of the connector's end nodes) and the count
 * of the others in a cell.
 */
class NodeLabelIndex
{
	private final List own = new ArrayList();

	NodeLabelIndex(Graph graph, Vertex source, Vertex target)
	{
		DataLookup labels = graph.getLookup(LabelModel.NODE_LABELS);
		if (labels != null && source != null && labels.get(source) != null)
			own.addAll((List)labels.get(source));
		if (labels != null && target != null && labels.get(target) != null)
			own.addAll((List)labels.get(target));
	}

	boolean hasCrossings(LayoutNode node)
	{
		return getCrossingCount(node) > 0;
	}

	int getCrossingCount(LayoutNode node)
	{
		List items = (List)node.getData(Keys.CROSSED_ITEMS);
		int count = 0;
		for (int i = 0; items != null && i < items.size(); i++)
			if (!own.contains(items.get(i)))
				count++;
		return count;
	}

	boolean containsAny(List items)
	{
		for (int i = 0; items != null && i < items.size(); i++)
			if (own.contains(items.get(i)))
				return true;
		return false;
	}
}
