package app.layout.penalty;

import java.util.HashMap;

import app.graph.Connector;

/**
 * The nets of a run: which connectors carry one signal, the settings each is routed with, and the
 * routes found so far for each net. It is enabled once a connector is put into a net.
 */
public class RouteCleaner implements CostModel
{
	private final HashMap nets = new HashMap();
	private final HashMap infos = new HashMap();
	private final HashMap items = new HashMap();

	/** Puts the connector into the net with the given id. */
	void setNet(Connector connector, int id)
	{
		Net net = null;
		for (Object n : nets.values())
			if (((Net)n).getId() == id)
				net = (Net)n;
		if (net == null)
			infos.put(net = new Net(id), new NetInfo());
		net.getConnectors().add(connector);
		nets.put(connector, net);
	}

	boolean isEnabled()
	{
		return !nets.isEmpty();
	}

	Net getNet(Connector connector)
	{
		return (Net)nets.get(connector);
	}

	NetInfo getNetInfo(Connector connector)
	{
		return (NetInfo)infos.get(nets.get(connector));
	}

	/** The route found for the connector in its net, or null. */
	RoutePath findNetInfo(Connector connector)
	{
		NetInfo info = getNetInfo(connector);
		return info == null ? null : info.getRoute(connector);
	}

	/** Adds a route found for the connector to its net. */
	void addRoute(Connector connector, RoutePath route)
	{
		if (getNetInfo(connector) != null && route != null)
			getNetInfo(connector).add(connector, route);
	}

	/** What the run knows of the connector: state 1 if it shares its net with other connectors, else 0. */
	EdgeInfo getEdgeInfo(Connector connector)
	{
		Net net = getNet(connector);
		return new EdgeInfo(net != null && !net.isTrivial() ? 1 : 0);
	}

	static final class EdgeInfo
	{
		private final int state;

		EdgeInfo(int state)
		{
			this.state = state;
		}

		int getState()
		{
			return state;
		}
	}

	void put(Connector connector, LayoutItem item)
	{
		items.put(connector, item);
	}

	/** The settings the connector is routed with. */
	LayoutItem getItem(Connector connector)
	{
		LayoutItem item = (LayoutItem)items.get(connector);
		return item != null ? item : new LayoutItem();
	}

	/** True if a route of the connector is already known to its net. */
	boolean containsIn(Connector connector, app.graph.BaseGraph graph)
	{
		return findNetInfo(connector) != null;
	}

	CostModel getCostModel()
	{
		return this;
	}
}
