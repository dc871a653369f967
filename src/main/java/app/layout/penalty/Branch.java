package app.layout.penalty;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.graph.ItemList;

/**
 * Nets whose routes run together over their first depth + 1 states. Its children are the
 * bundles of two or more of them that still run together one state further.
 */
class Branch
{
	private final ArrayList nets;
	private final int depth;
	private final CostModel model;

	Branch(ArrayList nets, int depth, CostModel model)
	{
		this.nets = nets;
		this.depth = depth;
		this.model = model;
	}

	ItemList getChildren()
	{
		LinkedHashMap bundles = new LinkedHashMap();
		for (int i = 0; i < nets.size(); i++)
		{
			NetInfo net = (NetInfo)nets.get(i);
			if (net == null || net.paths.getList().size() <= depth + 1)
				continue;
			Object next = net.paths.getList().get(depth + 1);
			ArrayList bundle = (ArrayList)bundles.get(next);
			if (bundle == null)
				bundles.put(next, bundle = new ArrayList());
			bundle.add(net);
		}
		ItemList children = new ItemList();
		for (Object bundle : bundles.values())
			if (((ArrayList)bundle).size() > 1)
				children.add(new Branch((ArrayList)bundle, depth + 1, model));
		return children;
	}
}
