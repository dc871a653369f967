/*
 * Reads a box's edges, each maximum being origin plus extent; for example x 10 and width 5 give
 * maxX 15.
 */
package app.layout.penalty;

import app.geom.Box;

/**
 * Rectangle edges read from a box.
 */
class RectangleEdges implements RectangleEdgeSource
{
	public double minX(Box rectangle) {
		return rectangle.getX();
	}

	public double maxX(Box rectangle) {
		return rectangle.getX() + rectangle.getWidth();
	}

	public double minY(Box rectangle) {
		return rectangle.getY();
	}

	public double maxY(Box rectangle) {
		return rectangle.getY() + rectangle.getHeight();
	}

}
