package app.layout.penalty;

/**
 * Reads the four borders of a box.
 */
interface RectangleEdgeSource {
}
