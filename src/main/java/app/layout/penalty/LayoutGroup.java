package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

import app.geom.Point;
import app.geom.Rect;

/**
 * A connector routed as a chain of boxes, one from each point it passes to the next.
 */
class LayoutGroup
{
	private final List boxes = new ArrayList();
	private final List points;

	LayoutGroup(LayoutBox first, List points)
	{
		boxes.add(first);
		this.points = points;
	}

	List getBoxes()
	{
		return boxes;
	}

	/** The points the chain passes, or null. */
	List getPoints()
	{
		return points;
	}

	/**
	 * Adds after the box a box that goes from the item's centre to where the box ends.
	 */
	LayoutBox insertAfter(LayoutBox box, ZoneItem item)
	{
		Rect r = item.getBounds();
		LayoutNode cell = new CrossingNode(new Point(r.getCenterX(), r.getCenterY()));
		LayoutBox.End at = new LayoutBox.End(null, cell, null, true);
		LayoutBox next = new LayoutBox(at, box.getTarget());
		next.edgeLists = box.edgeLists;
		boxes.add(boxes.indexOf(box) + 1, next);
		return next;
	}
}
