package app.layout.penalty;

/**
 * One part of a route.
 */
class RouteEntry
{
	private final RoutePath path;

	RouteEntry(RoutePath path)
	{
		this.path = path;
	}

	RoutePath getPath()
	{
		return path;
	}

	/** The part's first state. */
	PathState getStart()
	{
		return path.getSegment(0);
	}

	PathState getEnd()
	{
		return path.getSegment(path.getSegmentCount() - 1);
	}
}
