/*
 * Builds, for one port of a node, parallel arrays of the sides the port may use and the path range
 * on each of those sides. A port with several sides gets one entry per set side flag, checked in
 * the order 1, 2, 4, 8 and paired with NORTH, SOUTH, WEST and EAST. Otherwise it gets a single
 * entry. A fixed port gets a single-point range at its location; any other port takes the owner
 * node's port range for that side.
 */
package app.layout.penalty;

import app.geom.Point;
import app.layout.PortInfo;
import app.layout.Side;

class PortSpec
{
	/**
	 * portSides[i] is the side that portPaths[i] belongs to.
	 */
	final Side[] portSides;
	final PathRange[] portPaths;
	private final PortContext owner;

	PortSpec(PortContext aContext, PortInfo port, EdgeLists lists)
	{
		this.owner = aContext;
		// relEdge is computed only for fixed ports, and createPort reads it only when enabled is
		// true.
		Point relEdge = port.isFixed() ? lists.getPortLocation(
				port, false) : null;

		// The arrays are sized by countSides, and j advances once per set flag to fill the next
		// slot.
		int count = PortContext.countSides(port);
		if (count > 1)
		{
			portPaths = new PathRange[count];
			portSides = new Side[count];

			int j = 0;
			if (port.hasSide(1))
			{
				portPaths[j] = createPort(1, port.isFixed(), relEdge);
				portSides[j++] = Side.NORTH;
			}
			if (port.hasSide(2))
			{
				portPaths[j] = createPort(2, port.isFixed(), relEdge);
				portSides[j++] = Side.SOUTH;
			}
			if (port.hasSide(4))
			{
				portPaths[j] = createPort(4, port.isFixed(), relEdge);
				portSides[j++] = Side.WEST;
			}
			if (port.hasSide(8))
			{
				portPaths[j] = createPort(8, port.isFixed(), relEdge);
				portSides[j++] = Side.EAST;
			}
		}
		else
		{
			// In the single-side case, the range comes from getSide while the side comes from the
			// direction value, so the two are derived separately.
			portPaths = new PathRange[]{createPort(port.getSide(), port.isFixed(), relEdge)};
			portSides = new Side[]{PortContext.sideOf(port.getDirection().getValue())};
		}
	}

	/**
	 * For a fixed port with flag 1 or 2, the range is the location's x taken as both min and max,
	 * placed at the node's minimum or maximum y. Flags 4 and 8 use y, placed at the minimum or
	 * maximum x, and are vertical. Example: x=30 with flag 1 gives 30..30 at minY. Any other
	 * setting returns null.
	 */
	private PathRange createPort(int setting, boolean enabled, Point relEdge)
	{
		if (enabled)
		{
			if (setting == 1)
			{
				//single point at the x coordinate of the fixed location
				return new PathRange(relEdge.getX(), relEdge.getX(), PortContext.getNode(owner).getMinY(),
						false);
			}
			else if (setting == 2)
			{
				return new PathRange(relEdge.getX(), relEdge.getX(), PortContext.getNode(owner).getMaxY(),
						false);
			}
			else if (setting == 4)
			{
				//single point at the y coordinate of the fixed location
				return new PathRange(relEdge.getY(), relEdge.getY(), PortContext.getNode(owner).getMinX(),
						true);
			}
			else if (setting == 8)
			{
				return new PathRange(relEdge.getY(), relEdge.getY(), PortContext.getNode(owner).getMaxX(),
						true);
			}
		}
		else
		{
			if (setting == 1)
			{
				return PortContext.getNode(owner).getPortRange(PortKind.NORTH);
			}
			else if (setting == 2)
			{
				return PortContext.getNode(owner).getPortRange(PortKind.SOUTH);
			}
			else if (setting == 4)
			{
				return PortContext.getNode(owner).getPortRange(PortKind.WEST);
			}
			else if (setting == 8)
			{
				return PortContext.getNode(owner).getPortRange(PortKind.EAST);
			}
		}
		return null;
	}
}
