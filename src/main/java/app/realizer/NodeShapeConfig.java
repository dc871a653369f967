package app.realizer;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Realizer config component: the outline of a node for its box.
 */
public interface NodeShapeConfig {
    Shape createShape(Rectangle2D box);
}
