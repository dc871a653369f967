package app.layout.penalty;

import java.util.List;

import app.geom.LineSegment;
import app.graph.Connector;

/**
 * A straight piece of an edge's route: the edge it belongs to, where it lies in the route (a PortPoint type),
 * its position, how far it may move, and the edges that run along it.
 */
public class RouteSegment
{
	public final LineSegment segment;
	private final Connector edge;
	private final byte type;
	private final double extent;
	private final Object payload;
	private final List edges;

	RouteSegment(Connector edge, LineSegment segment, byte type, double extent, Object payload, List edges)
	{
		this.edge = edge;
		this.segment = segment;
		this.type = type;
		this.extent = extent;
		this.payload = payload;
		this.edges = edges;
	}

	/** The edge whose route this piece is. */
	Connector getKind()
	{
		return edge;
	}

	/** Where the piece lies in its route: PortPoint.TYPE_START, TYPE_START_END, TYPE_END or TYPE_INTERIOR. */
	byte getSide()
	{
		return type;
	}

	double getXPos()
	{
		return segment.getSecondEndPoint().getX();
	}

	double getYPos()
	{
		return segment.getSecondEndPoint().getY();
	}

	/** How far the piece may move across its direction. */
	double getExtent()
	{
		return extent;
	}

	Object getPayload()
	{
		return payload;
	}

	List getEdges()
	{
		return edges;
	}
}
