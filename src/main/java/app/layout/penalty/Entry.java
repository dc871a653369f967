package app.layout.penalty;

import app.graph.Connector;

/**
 * A connector of a WireRouter group with its route.
 */
class Entry
{
	final Connector connector;
	final RoutePath path;

	Entry(WireRouter router, Connector connector, RoutePath path)
	{
		this.connector = connector;
		this.path = path;
	}
}
