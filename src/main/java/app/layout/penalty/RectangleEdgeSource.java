package app.layout.penalty;

import app.geom.Box;

/**
 * Reads the four borders of a box.
 */
interface RectangleEdgeSource {
    double minX(Box rectangle);

    double maxX(Box rectangle);

    double minY(Box rectangle);

    double maxY(Box rectangle);
}
