package app.layout.penalty;

import java.util.HashMap;

import app.geom.Rect;
import app.graph.Vertex;

/**
 * A cell of the routing partition: a free rectangle between node boxes, or the box of a node.
 */
public class LayoutNode implements Obstacle
{
	private final double minX;
	private final double minY;
	private final double maxX;
	private final double maxY;
	private final Vertex owner;
	private final HashMap data = new HashMap();

	LayoutNode(double minX, double minY, double maxX, double maxY, Vertex owner)
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.owner = owner;
	}

	double getMinX()
	{
		return minX;
	}

	double getMaxX()
	{
		return maxX;
	}

	double getMinY()
	{
		return minY;
	}

	double getMaxY()
	{
		return maxY;
	}

	/** The node whose box this cell is, or null for a free cell. */
	Vertex getOwner()
	{
		return owner;
	}

	public Rect getBounds()
	{
		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}

	/** The border the given kind names. */
	PathRange getPortRange(PortKind kind)
	{
		switch (kind)
		{
			case NORTH:
				return new PathRange(minX, maxX, minY, false);
			case SOUTH:
				return new PathRange(minX, maxX, maxY, false);
			case WEST:
				return new PathRange(minY, maxY, minX, true);
			default:
				return new PathRange(minY, maxY, maxX, true);
		}
	}

	Object get(Object key)
	{
		return data.get(key);
	}

	void put(Object key, Object value)
	{
		data.put(key, value);
	}

	// the names the cost terms use for the same data and bounds
	Object getProperty(Object key) { return data.get(key); }
	Object getData(Object key) { return data.get(key); }
	double getLeft() { return minX; }
	double getRight() { return maxX; }
	double getTop() { return minY; }
	double getBottom() { return maxY; }
	double getX() { return minX; }
	double getY() { return minY; }
	double getWidth() { return maxX - minX; }
	double getHeight() { return maxY - minY; }

	/** The ranges routed edges use in this cell. */
	EdgeRouter getEdgeRouter()
	{
		return (EdgeRouter)data.get(EdgeRouter.class);
	}

	/** A border, or for HORIZONTAL and VERTICAL the line through the centre of the cell. */
	PathRange getRange(PortKind kind)
	{
		if (kind == PortKind.HORIZONTAL)
			return new PathRange(minY, maxY, (minX + maxX) / 2, true);
		if (kind == PortKind.VERTICAL)
			return new PathRange(minX, maxX, (minY + maxY) / 2, false);
		return getPortRange(kind);
	}

	String getLabel()
	{
		return (owner != null ? "node " + owner.getIndex() : "cell") + " [" + minX + "," + minY + "," + maxX + "," + maxY + "]";
	}

	public String toString()
	{
		return getLabel();
	}
}
