package app.layout.penalty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The states of the routes found so far for the connectors of one net, and each route.
 */
class NetInfo
{
	static final class Paths
	{
		private final ArrayList list = new ArrayList();

		ArrayList getList()
		{
			return list;
		}
	}

	public final Paths paths = new Paths();
	private final HashMap routes = new HashMap();

	void add(Object connector, RoutePath route)
	{
		routes.put(connector, route);
		paths.list.addAll(route.getSegments());
	}

	RoutePath getRoute(Object connector)
	{
		return (RoutePath)routes.get(connector);
	}

	/** The step that reached the state on a route of the net; null if no route holds it. */
	EdgeRef findEdge(PathState state)
	{
		return paths.list.contains(state) ? state.getIncomingRef() : null;
	}
}
