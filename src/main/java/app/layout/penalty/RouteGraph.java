package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

/**
 * A route made of parts, one entry per part in route order.
 */
class RouteGraph
{
	private final List entries = new ArrayList();
	private final RoutingSettings settings;

	RouteGraph(RoutingSettings settings)
	{
		this.settings = settings;
	}

	List getEntries()
	{
		return entries;
	}

	void add(RouteEntry entry)
	{
		entries.add(entry);
	}

	RoutingSettings getSettings()
	{
		return settings;
	}
}
