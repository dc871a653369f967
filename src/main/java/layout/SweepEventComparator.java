package layout;

import java.util.Comparator;

/**
 * Orders sweep items by position. At the same position a node's start comes before a node's end, so nodes that
 * touch form one run; other ties keep their order. The constructor's argument is not used (the layout passes null).
 */
class SweepEventComparator implements Comparator<Object> {
    SweepEventComparator(Object unused) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        int result = Double.compare(((SweepItem) o1).position, ((SweepItem) o2).position);
        if (result == 0 && o1 instanceof NodeEvent && o2 instanceof NodeEvent) {
            result = Boolean.compare(((NodeEvent) o2).isStart, ((NodeEvent) o1).isStart);
        }
        return result;
    }
}
