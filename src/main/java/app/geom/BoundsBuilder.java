package app.geom;

/**
 * Builds a bounding box.
 */
public interface BoundsBuilder {
    Box build();
}
