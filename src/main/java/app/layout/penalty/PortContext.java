package app.layout.penalty;

import app.layout.PortInfo;
import app.layout.Side;

/**
 * The cell an edge end starts from or ends in.
 */
class PortContext
{
	private final LayoutNode node;

	PortContext(LayoutNode node)
	{
		this.node = node;
	}

	static LayoutNode getNode(PortContext context)
	{
		return context.node;
	}

	static int countSides(PortInfo port)
	{
		return Integer.bitCount(port.getSide() & PortInfo.ANY);
	}

	/** The side of a port side bit (1 north, 2 south, 4 west, 8 east). */
	static Side sideOf(int value)
	{
		return value == 1 ? Side.NORTH : value == 2 ? Side.SOUTH : value == 4 ? Side.WEST : Side.EAST;
	}
}
