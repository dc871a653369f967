package app.layout.penalty;

import app.layout.Side;

/**
 * A border of a cell: the one a route leaves through when it travels to that side.
 */
enum PortKind
{
	NORTH, SOUTH, WEST, EAST,
	/** The lines across a cell through its centre: HORIZONTAL spans y, VERTICAL spans x. */
	HORIZONTAL, VERTICAL;

	/** The border a route travelling to the given side enters a cell through. */
	static PortKind entryFor(Side travel)
	{
		return exitFor(travel.opposite());
	}

	/** The border a route travelling to the given side leaves a cell through. */
	static PortKind exitFor(Side travel)
	{
		return valueOf(travel.name());
	}
}
