/*
 * Discourages an edge from following a parallel edge through the same degenerate, zero-length
 * interval. closeSegment records the connector's EdgeKey, and the key paired with its final
 * interval, whenever the route ends at an open end on such an interval; both sets live as long as
 * the object, so they carry over to later segments. startSegment must run first for each segment,
 * because it sets edgeKey and hasParallel, which cost and extraCost read. beginSegment sets the
 * extra penalty to 2.5 times the configured parallel weight, so a weight of 2 gives 5.0.
 */
package app.layout.penalty;

import app.geom.Rect;
import app.graph.Connector;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ParallelEdgePenalty extends EdgeCostBase
{

    public ParallelEdgePenalty()
    {
        routedKeys = new HashSet();
        routedPairs = new HashSet();
    }

    protected void startSegment(ChangeContext context)
    {
        super.startSegment(context);
        edgeKey = new EdgeKey(context.getConnector());
        hasParallel = routedKeys.contains(edgeKey);
    }

    protected void beginSegment(ChangeContext context)
    {
        super.beginSegment(context);
        penalty = 2.5D * context.getConfig().getPenalties().parallelWeight();
    }

    protected void closeSegment(ChangeContext context)
    {
        super.closeSegment(context);
        Connector connector = context.getConnector();
        RoutePath route = context.getEdgeLists().routeOf(connector);
        // Only routes whose last state is not an end are recorded, and only when that interval is
        // at most 1e-6 long.
        if(route != null && hasOpenEnd(route))
        {
            Interval interval = lastState(route).getRange().getInterval();
            if(hasLength(interval))
                return;
            EdgeKey key = new EdgeKey(connector);
            routedKeys.add(key);
            routedPairs.add(new EdgeIntervalPair(key, interval));
        }
    }

    protected double cost(PathState state)
    {
        LayoutBox box = getSegment().getLayoutBox();
        // With a parallel edge in a split, placed box, a step whose previous node lies within the
        // minimum distance of the target vertex costs the node-edge weight.
        if(hasParallel && box.isSplit() && box.isPlaced())
        {
            Rect previousBounds = state.getPrevious().getNode().getBounds();
            Rect targetBounds = getSegment().getTargetVertex().getBounds();
            double minDistance = getSegment().getLayout().getSpacing().getMinDistance();
            if(previousBounds.distance(targetBounds) <= minDistance)
                return getSegment().getConfig().getPenalties().nodeEdgeWeight();
        }
        return 0.0D;
    }

    protected double extraCost(PathState state)
    {
        if(!hasParallel)
            return 0.0D;
        Interval interval = intervalOf(state);
        // Charged only for a non-final state on a zero-length interval that this edge key has not
        // recorded; a null interval is never charged.
        if(!state.isEnd() && !hasLength(interval) && !isUnrouted(interval))
        {
            recordPenalty("HEUR parallel edge routing penalty", penalty, true);
            return penalty;
        } else
        {
            return 0.0D;
        }
    }

    private static Interval intervalOf(PathState state)
    {
        PathRange range = state.getRange();
        if(range != null)
            return range.getInterval();
        else
            return null;
    }

    private static boolean hasOpenEnd(RoutePath route)
    {
        return !lastState(route).isEnd();
    }

    private static PathState lastState(RoutePath route)
    {
        List list = route.getSegments();
        // The last element is found through getSegmentCount, so a route with no segments would
        // throw here.
        return (PathState)list.get(route.getSegmentCount() - 1);
    }

    private static boolean hasLength(Interval interval)
    {
        // Intervals no longer than 1e-6, and null, count as having no length.
        return interval != null && interval.getLength() > 1E-06D;
    }

    private boolean isUnrouted(Interval interval)
    {
        return interval != null && !routedPairs.contains(new EdgeIntervalPair(edgeKey, interval));
    }

    private Set routedKeys;
    private Set routedPairs;
    private boolean hasParallel;
    private EdgeKey edgeKey;
    private double penalty;
}
