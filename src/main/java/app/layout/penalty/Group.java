package app.layout.penalty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.geom.Polygon;

/**
 * The connectors WireRouter routes as one: those with the same connector id and net id. Its
 * targets are states of routes already found for them, where a new route may join.
 */
public class Group
{
	private final Object connectorId;
	private final Object netId;
	private boolean closed;
	private double cost;
	private final List connectors = new ArrayList();
	private final List targets = new ArrayList();
	private final Set sources = new HashSet();
	private Polygon region;

	Group(Object connectorId, Object netId, boolean closed)
	{
		this.connectorId = connectorId;
		this.netId = netId;
		this.closed = closed;
	}

	/**
	 * A group of edges routed through the corners of the region; groups of one region are equal.
	 */
	public Group(Polygon region)
	{
		this(region, null, false);
		this.region = region;
	}

	/** The region, or null. */
	Polygon getRegion()
	{
		return region;
	}

	static List getConnectors(Group group)
	{
		return group.connectors;
	}

	static boolean isClosed(Group group)
	{
		return group.closed;
	}

	static void setClosed(Group group, boolean closed)
	{
		group.closed = closed;
	}

	static void setCost(Group group, double cost)
	{
		group.cost = cost;
	}

	/** The weight WireRouter charges the group's routes off their net's bundle. */
	static double getCost(Group group)
	{
		return group.cost;
	}

	static List getTargets(Group group)
	{
		return group.targets;
	}

	static Set getSources(Group group)
	{
		return group.sources;
	}

	void add(PathState target)
	{
		targets.add(target);
	}

	void removeTarget(PathState target)
	{
		targets.remove(target);
	}

	public boolean equals(Object o)
	{
		return o instanceof Group && Objects.equals(connectorId, ((Group)o).connectorId) && Objects.equals(netId, ((Group)o).netId);
	}

	public int hashCode()
	{
		return Objects.hashCode(connectorId) * 31 + Objects.hashCode(netId);
	}
}
