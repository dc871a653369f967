package g.algo;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts sweep events in place; the sort is stable.
 */
public class IntervalSorter {
    /** Sorts by the comparator, or by the events' natural order when it is null. */
    @SuppressWarnings("unchecked")
    public static void sort(List events, Comparator comparator) {
        events.sort(comparator);
    }

    /** Compares two keys in their natural order. */
    @SuppressWarnings("unchecked")
    public static int compare(Object first, Object second) {
        return ((Comparable) first).compareTo(second);
    }
}
