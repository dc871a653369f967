/*
 * Orders KeyedEdge objects by the sortKey of each one's key, with the comparison itself done by
 * IntervalSorter.compare.
 */
package app.layout.penalty;

import java.util.Comparator;
import g.algo.IntervalSorter;

class EdgeKeyComparator
    implements Comparator
{

    EdgeKeyComparator(Ordering ordering)
    {
        this.ordering = ordering;
    }

    public int compare(Object first, Object second)
    {
        return IntervalSorter.compare(((KeyedEdge)first).getKey().sortKey(), ((KeyedEdge)second).getKey().sortKey());
    }

    private final Ordering ordering;
}
