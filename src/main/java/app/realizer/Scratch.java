package app.realizer;

import java.awt.geom.Rectangle2D;

/**
 * Objects that painting reuses for every item instead of making new ones, one set per thread.
 */
final class Scratch {
    private static final ThreadLocal<Scratch> LOCAL = ThreadLocal.withInitial(Scratch::new);

    final Rectangle2D.Double rect = new Rectangle2D.Double();

    static Scratch get() {
        return LOCAL.get();
    }
}
