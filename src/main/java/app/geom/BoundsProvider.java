package app.geom;

/**
 * Gives a bounding box.
 */
public interface BoundsProvider {
    Box getBounds();
}
