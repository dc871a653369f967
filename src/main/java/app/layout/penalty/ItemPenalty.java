package app.layout.penalty;

import app.geom.Point;
import app.graph.Connector;

/**
 * The settings of a connector that WireRouter routes with its net.
 */
class ItemPenalty extends LayoutItem
{
	private final Point value;

	ItemPenalty(WireRouter router, LayoutItem item, Connector connector)
	{
		value = new Point(connector.getId(), item.getPenaltySettings().penaltyWeight());
	}

	/** The connector's id and, as y, the weight it pays off its net's routes. */
	static Point getValue(ItemPenalty item)
	{
		return item.value;
	}
}
