/*
 * Wraps a list of label items and gives that list and each label's box; the atSource flag changes
 * neither result.
 */
package app.layout.penalty;

import java.util.List;

import app.geom.Box;
import app.geom.Rect;
import app.layout.LabelModel;
import app.layout.LayoutItem;

/**
 * The items placed with an edge: its labels.
 */
class ItemSet
{
	private final List items;

	ItemSet(List items)
	{
		this.items = items;
	}

	List getItems(boolean atSource)
	{
		return items;
	}

	Box getBounds(LayoutItem item, boolean atSource)
	{
		// Each item must be a LabelModel, or this cast throws ClassCastException.
		Rect r = ((LabelModel)item).getBounds();
		return new Box(r.x, r.y, r.width, r.height);
	}
}
