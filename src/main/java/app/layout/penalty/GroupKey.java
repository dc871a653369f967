package app.layout.penalty;

import app.geom.Point;

/**
 * What a zone item placed on a point of a group's chain stands for.
 */
class GroupKey
{
	final Point point;
	final LayoutGroup group;

	GroupKey(Point point, LayoutGroup group)
	{
		this.point = point;
		this.group = group;
	}
}
