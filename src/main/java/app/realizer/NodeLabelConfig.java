package app.realizer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Realizer config component: paints a node's label within the node's box.
 */
public interface NodeLabelConfig {
    void paintLabel(Graphics2D g, Rectangle2D box, String label);
}
