package app.layout.penalty;

import java.util.HashMap;

import app.graph.Connector;

/**
 * Knows the group (chain of boxes through points) each connector is routed as.
 */
class GroupResolver
{
	private final HashMap groups = new HashMap();

	void put(Connector connector, LayoutGroup group)
	{
		groups.put(connector, group);
	}

	boolean canResolve(Connector connector)
	{
		return groups.containsKey(connector);
	}

	LayoutGroup resolve(Connector connector, Zone zone)
	{
		return (LayoutGroup)groups.get(connector);
	}
}
