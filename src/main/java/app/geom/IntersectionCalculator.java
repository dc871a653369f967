package app.geom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the pairs of segments that share a point.
 */
public final class IntersectionCalculator {
    /** Receives each intersecting pair, the earlier segment of the list first, and a shared point. */
    public interface Handler {
        void intersection(LineSegment first, LineSegment second, Point point);
    }

    private IntersectionCalculator() {
    }

    /**
     * Sweeps the segments from left to right and tests each one only against the segments whose x range
     * starts before its own ends.
     */
    public static void calculate(List<? extends LineSegment> segments, Handler handler) {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            order.add(i);
        }
        List<LineSegment> list = new ArrayList<>(segments);
        order.sort(Comparator.comparingDouble(i -> minX(list.get(i))));
        for (int i = 0; i < order.size(); i++) {
            LineSegment a = list.get(order.get(i));
            double maxX = Math.max(a.getFirstEndPoint().x, a.getSecondEndPoint().x);
            for (int j = i + 1; j < order.size() && minX(list.get(order.get(j))) <= maxX; j++) {
                LineSegment b = list.get(order.get(j));
                Point p = LineSegment.getIntersection(a, b);
                if (p != null) {
                    if (order.get(i) < order.get(j)) {
                        handler.intersection(a, b, p);
                    } else {
                        handler.intersection(b, a, p);
                    }
                }
            }
        }
    }

    private static double minX(LineSegment s) {
        return Math.min(s.getFirstEndPoint().x, s.getSecondEndPoint().x);
    }
}
