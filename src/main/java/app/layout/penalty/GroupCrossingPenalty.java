/*
 * Adds a fixed weight to path-search steps that run through group vertices which the current edge
 * has no reason to cross. setGraph caches the path tree, which decides what counts as a group
 * vertex. beginSegment reads the weight and, only when it is positive, caches the owners of both
 * connectors and the source and target vertex bounds, so it has to run for a segment before cost
 * or penalizeEdge use those fields. cost judges the nodes of a single step, while penalizeEdge
 * judges the groups entered or left when moving from one node to the next. reset drops the cached
 * references between layouts.
 */
package app.layout.penalty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.geom.Rect;
import app.graph.Vertex;
import layout.tree.PathTree;

class GroupCrossingPenalty extends EdgeCostBase
{

    protected void reset()
    {
        super.reset();
        sourceOwner = null;
        targetOwner = null;
        sourceBounds = null;
        targetBounds = null;
        pathTree = null;
    }

    protected void setGraph(LayoutConfig config)
    {
        super.setGraph(config);
        pathTree = config.getPathTree();
    }

    protected void beginSegment(ChangeContext context)
    {
        super.beginSegment(context);
        weight = context.getConfig().getPenalties().groupCrossingWeight();
        enabled = weight > 0.0D;
        if(enabled)
        {
            LayoutBox box = context.getLayoutBox();
            sourceOwner = box.getSourceConnector().getOwner();
            targetOwner = box.getTargetConnector().getOwner();
            sourceBounds = context.getSourceVertex().getBounds();
            targetBounds = context.getTargetVertex().getBounds();
        }
    }

    protected double cost(PathState state)
    {
        if(!enabled)
            return 0.0D;
        // A connector that already has a route in the graph's edge lists is not charged again.
        if(getGraph().getEdgeLists().hasRoute(getSegment().getConnector()))
            return 0.0D;
        double penalty = 0.0D;
        // The first state of a path has no step behind it, so there is nothing to compare.
        if(state.getPrevious() == null)
            return 0.0D;
        LayoutNode node = state.getNode();
        LayoutNode previousNode = state.getPrevious().getNode();
        boolean crossing = hasCrossingNode(node);
        // Either end of the step being inside a foreign group costs one weight, not two: a step
        // with both ends in such a group still adds the weight only once.
        if(hasCrossingNode(previousNode) || crossing)
            penalty += weight;
        return penalty;
    }

    /**
     * A vertex counts as crossed only if it belongs to the path tree, is not the source owner and
     * does not enclose the source bounds; groups around the source are allowed, so an edge can
     * leave them.
     */
    private boolean hasCrossingNode(LayoutNode node)
    {
        for(Vertex vertex : (List<Vertex>)groupsOf(node))
        {
            if(pathTree.containsVertex(vertex) && vertex != sourceOwner && !overlapsSource(vertex))
                return true;
        }
        return false;
    }

    /**
     * When the step crosses a group boundary wrongly, every entry of costs is set to the weight;
     * otherwise costs is left as passed in. The penalty is recorded in every case, with 0 when
     * disabled.
     */
    void penalizeEdge(PathState state, LayoutNode node, PathRange ranges[], EdgeRef edgeRefs[], double costs[], double extraCosts[])
    {
        if(!enabled)
        {
            recordEdgePenalty("punish group node crossing", 0.0D, false);
            return;
        }
        double penalty = 0.0D;
        if(crossesGroup(state, node))
            penalty = weight;
        if(penalty > 0.0D)
            Arrays.fill(costs, penalty);
        recordEdgePenalty("punish group node crossing", penalty, false);
    }

    /**
     * Entering a group is wrong when that group does not enclose the target. Leaving a group is
     * wrong when it encloses the target, is not the source owner, and either does not enclose the
     * source or is not the target owner. Example: leaving the target owner when it also encloses
     * the source is allowed.
     */
    private boolean crossesGroup(PathState state, LayoutNode node)
    {
        List previousGroups = groupsOf(state.getNode());
        List groups = groupsOf(node);
        List entered = missingFrom(previousGroups, groups);
        if(entered != null)
        {
            for(int i = 0; i < entered.size(); i++)
            {
                Vertex vertex = (Vertex)entered.get(i);
                if(!overlapsTarget(vertex))
                    return true;
            }
        }
        List left = missingFromOther(previousGroups, groups);
        if(left != null)
        {
            for(int i = 0; i < left.size(); i++)
            {
                Vertex vertex = (Vertex)left.get(i);
                boolean source = overlapsSource(vertex);
                boolean target = overlapsTarget(vertex);
                if(target && vertex != sourceOwner && (!source || vertex != targetOwner))
                    return true;
            }
        }
        return false;
    }

    private boolean overlapsTarget(Vertex vertex)
    {
        return intersectsNode(targetBounds, vertex);
    }

    private boolean overlapsSource(Vertex vertex)
    {
        return intersectsNode(sourceBounds, vertex);
    }

    /**
     * Despite the name, this tests containment: the vertex bounds are grown by EPSILON on each
     * side so a rectangle flush with the group border still counts as inside. Bounds (0,0,10,10)
     * become (-0.000001,-0.000001,10.000002,10.000002).
     */
    private boolean intersectsNode(Rect rect, Vertex vertex)
    {
        Rect bounds = getGraph().getGraph().getBounds(vertex);
        Rect grown = new Rect(bounds.getX() - EPSILON, bounds.getY() - EPSILON, bounds.getWidth() + 2D * EPSILON, bounds.getHeight() + 2D * EPSILON);
        return grown.contains(rect);
    }

    // Group nodes of the second list that are not in the first
    private List missingFrom(List list, List other)
    {
        // Returns null rather than an empty list when nothing qualifies, which is why the callers
        // check for null first.
        List result = null;
        for(Vertex vertex : (List<Vertex>)other)
        {
            if(!pathTree.containsVertex(vertex) || list.contains(vertex))
                continue;
            if(result == null)
                result = new ArrayList();
            result.add(vertex);
        }
        return result;
    }

    // Group nodes of the first list that are not in the second
    private List missingFromOther(List list, List other)
    {
        List result = null;
        for(Vertex vertex : (List<Vertex>)list)
        {
            if(!pathTree.containsVertex(vertex) || other.contains(vertex))
                continue;
            if(result == null)
                result = new ArrayList();
            result.add(vertex);
        }
        return result;
    }

    /**
     * Expects the GROUPS property to hold a list of Vertex; a missing property makes the loops
     * above throw NullPointerException.
     */
    private List groupsOf(LayoutNode node)
    {
        return (List)node.getProperty(Keys.GROUPS);
    }

    private static final double EPSILON = 1E-006D;
    private double weight;
    private boolean enabled;
    private Object sourceOwner;
    private Object targetOwner;
    private Rect sourceBounds;
    private Rect targetBounds;
    private PathTree pathTree;
}
