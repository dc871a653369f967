package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

import app.geom.Rect;

/**
 * A set of items that routes treat alike, with what rules them (such as a CostRule) and a weight.
 */
public class Zone
{
	private final Object content;
	private final double weight;
	private final List items = new ArrayList();

	public Zone(Object content, double weight)
	{
		this.content = content;
		this.weight = weight;
	}

	Object getContent()
	{
		return content;
	}

	double getWeight()
	{
		return weight;
	}

	ZoneItem addItem(Rect bounds, Object content)
	{
		ZoneItem item = new ZoneItem(bounds, content);
		items.add(item);
		return item;
	}

	List getItems()
	{
		return items;
	}
}
