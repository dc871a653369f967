/*
 * Walks a list of segments by position: valid and ok test the position against the size, and next
 * moves on.
 */
package app.geom;

import java.util.List;

/**
 * A cursor over segments; {@code next()} moves it on.
 */
public class SegmentCursor {
    private final List<LineSegment> segments;
    private int pos;

    public SegmentCursor(List<LineSegment> segments) {
        this.segments = segments;
    }

    public boolean valid() {
        return pos < segments.size();
    }

    public boolean ok() {
        return valid();
    }

    public void next() {
        pos++;
    }

    /**
     * Past the end, List.get throws, so check valid first.
     */
    public LineSegment segment() {
        return segments.get(pos);
    }
}
