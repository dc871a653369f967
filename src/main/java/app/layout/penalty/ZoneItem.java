package app.layout.penalty;

import app.geom.Rect;

/**
 * An item placed in a Zone: a box with what it stands for, and the cost a route pays to pass it.
 */
class ZoneItem
{
	private final Rect bounds;
	private final Object content;
	private double cost;

	ZoneItem(Rect bounds, Object content)
	{
		this.bounds = bounds;
		this.content = content;
	}

	Rect getBounds()
	{
		return bounds;
	}

	Object getContent()
	{
		return content;
	}

	double getCost()
	{
		return cost;
	}

	void setCost(double cost)
	{
		this.cost = cost;
	}
}
