package app.geom;

/**
 * A straight piece between two points.
 */
public interface Segment {
    Point getStart();

    Point getEnd();
}
