package app.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A closed polygon given by its corners in order.
 */
public class Polygon {
    private final List<Point> points;

    public Polygon(Point... points) {
        this.points = new ArrayList<>(Arrays.asList(points));
    }

    /** The sides, the last one closing the polygon back to its first corner. */
    public SegmentCursor segments() {
        List<LineSegment> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            result.add(new LineSegment(points.get(i), points.get((i + 1) % points.size())));
        }
        return new SegmentCursor(result);
    }
}
