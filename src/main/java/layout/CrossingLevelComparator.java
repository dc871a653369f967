package layout;

import java.util.Comparator;

/**
 * Orders path points by the height at which they cross a row limit, lowest y first.
 */
class CrossingLevelComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        return Double.compare(((PathPoint) o1).crossingY, ((PathPoint) o2).crossingY);
    }
}
