package app.layout.penalty;

import app.geom.Point;
import app.graph.Connector;
import app.layout.EdgeLayout;
import layout.Graph;

/**
 * Checks on routes kept from an earlier run.
 */
final class EdgeChecks
{
	/**
	 * True if the route is there and still joins the edge's ends: its first cell holds the edge's source
	 * point and its last cell the target point.
	 */
	static boolean matches(Graph graph, RouteEntry route, EdgeLayout layout)
	{
		Connector edge = graph.toConnector(layout);
		if (edge == null || route == null || route.getPath() == null)
			return false;
		return holds(route.getStart().getNode(), graph.getSourcePoint(edge))
				&& holds(route.getEnd().getNode(), graph.getTargetPoint(edge));
	}

	private static boolean holds(LayoutNode cell, Point p)
	{
		return cell.getMinX() <= p.x && p.x <= cell.getMaxX() && cell.getMinY() <= p.y && p.y <= cell.getMaxY();
	}
}
