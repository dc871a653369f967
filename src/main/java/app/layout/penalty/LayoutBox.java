package app.layout.penalty;

import app.geom.Rectangle;
import app.graph.Vertex;

/**
 * The two ends of the route being searched.
 */
public class LayoutBox
{
	private final End source;
	private final End target;

	LayoutBox(End source, End target)
	{
		this.source = source;
		this.target = target;
	}

	End getSource()
	{
		return source;
	}

	End getTarget()
	{
		return target;
	}

	/** True when the route starts at a node rather than at a point. */
	boolean hasSource()
	{
		return source.getNode() != null;
	}

	boolean hasTarget()
	{
		return target.getNode() != null;
	}

	boolean hasFixedSource()
	{
		return source.fixed;
	}

	boolean hasFixedTarget()
	{
		return target.fixed;
	}

	/** True when one end's box holds the other's. */
	boolean isNested()
	{
		return hasSource() && hasTarget()
				&& (source.getBounds().contains(target.getBounds()) || target.getBounds().contains(source.getBounds()));
	}

	// what the cost terms read of the ends
	EdgeLists edgeLists;
	private double cost;

	EdgeLists getEdgeLists() { return edgeLists; }
	End getSourceConnector() { return source; }
	End getTargetConnector() { return target; }
	End getSourceNode() { return source; }
	End getNode() { return target; }
	boolean hasNode() { return hasTarget(); }
	boolean isPinned() { return hasSource(); }
	/** A self-loop, or a route between two points. */
	boolean isCollapsed() { return source.getNode() == target.getNode(); }
	boolean isSplit() { return !isCollapsed(); }
	boolean isPlaced() { return hasSource() && hasTarget(); }
	/** True when the route leads into a group node. */
	boolean isInGroup() { return hasTarget() && edgeLists.getConfig().getPathTree().containsVertex(target.getNode()); }
	/** The route found for the edge, or null. */
	RoutePath getRoute() { return edgeLists.routeOf(edgeLists.getConnector()); }
	/** The edge's labels. */
	ItemSet getItemSet()
	{
		java.util.List items = new java.util.ArrayList(edgeLists.getLabels(false));
		items.addAll(edgeLists.getLabels(true));
		return new ItemSet(items);
	}
	/** The box around both ends. */
	app.geom.Box getBounds()
	{
		Rectangle a = source.getBounds(), b = target.getBounds();
		double x = Math.min(a.x, b.x), y = Math.min(a.y, b.y);
		return new app.geom.Box(x, y, Math.max(a.getMaxX(), b.getMaxX()) - x, Math.max(a.getMaxY(), b.getMaxY()) - y);
	}
	/** WireRouter's options: a route between two nodes may join its net, which the edge names. */
	boolean isEnabled() { return isPlaced(); }
	app.graph.Connector getConfig() { return edgeLists.getConnector(); }
	/** The part of a chain's cost that the box adds. */
	LayoutBox getCostInfo() { return this; }
	void setCost(double cost) { this.cost = cost; }
	void resetCost(double cost) { this.cost = cost; }
	/** Adds blockers to the run. */
	void attachTo(java.util.List blockers) { edgeLists.getConfig().getBlockers().addAll(blockers); }
	void linkTo(java.util.List blockers) { edgeLists.getConfig().getBlockers().addAll(blockers); }

	/**
	 * One end: a node, or a point to pass, with the cell it lies in and its port.
	 */
	static class End
	{
		private final Vertex node;
		private final LayoutNode home;
		private final PortSpec spec;
		private final boolean fixed;

		End(Vertex node, LayoutNode home, PortSpec spec, boolean fixed)
		{
			this.node = node;
			this.home = home;
			this.spec = spec;
			this.fixed = fixed;
		}

		/** The node, or null for a point. */
		Vertex getNode()
		{
			return node;
		}

		Object getItem()
		{
			return node;
		}

		Vertex getOwner()
		{
			return node;
		}

		LayoutNode getHome()
		{
			return home;
		}

		PortSpec getSpec()
		{
			return spec;
		}

		Rectangle getBounds()
		{
			return new Rectangle(home.getMinX(), home.getMinY(), home.getMaxX() - home.getMinX(), home.getMaxY() - home.getMinY());
		}
	}
}
