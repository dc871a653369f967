package app.layout.penalty;

import app.geom.Rect;

/**
 * Something with a box that routes keep out of.
 */
interface Obstacle
{
	Rect getBounds();
}
