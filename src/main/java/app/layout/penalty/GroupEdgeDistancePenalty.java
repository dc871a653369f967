/*
 * Penalizes path steps that come within the minimum spacing of group vertices on the wrong side of
 * the target. The lifecycle matches the other edge cost classes: setGraph caches the path tree,
 * beginSegment reads the weight and, when it is positive, caches the connector owners and the
 * source and target bounds, and reset clears them. cost checks a step's NODES lists against raw
 * group bounds. penalizeEdge asks isTooClose, which checks group vertices newly reached or left
 * against bounds grown by the minimum distance and the vertex margins. isInsideGroups walks the
 * state chain back to decide whether leaving the target's group is still tolerated.
 */
package app.layout.penalty;

import java.util.Arrays;
import java.util.List;
import app.geom.Rect;
import app.graph.Vertex;
import layout.Margins;
import layout.tree.PathTree;

class GroupEdgeDistancePenalty extends EdgeCostBase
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
        weight = context.getConfig().getPenalties().groupEdgeWeight();
        enabled = weight > 0.0D;
        if(enabled)
        {
            sourceOwner = context.getLayoutBox().getSourceConnector().getOwner();
            targetOwner = context.getLayoutBox().getTargetConnector().getOwner();
            sourceBounds = context.getSourceVertex().getBounds();
            targetBounds = context.getTargetVertex().getBounds();
        }
    }

    protected double cost(PathState state)
    {
        if(!enabled)
            return 0.0D;
        double penalty = 0.0D;
        if(state.getPrevious() == null)
            return 0.0D;
        LayoutNode node = state.getNode();
        LayoutNode previousNode = state.getPrevious().getNode();
        boolean crossing = hasCrossingNode(node);
        // The step is charged once even when both its ends touch such a group.
        if(hasCrossingNode(previousNode) || crossing)
            penalty += weight;
        return penalty;
    }

    private boolean hasCrossingNode(LayoutNode node)
    {
        for(Vertex vertex : (List<Vertex>)nodesOf(node))
        {
            // Unlike intersectsNode, this uses raw bounds with no spacing or margins, so a group
            // counts here unless its exact bounds contain the target.
            if(pathTree.containsVertex(vertex) && vertex != sourceOwner && !getGraph().getGraph().getBounds(vertex).contains(targetBounds))
                return true;
        }
        return false;
    }

    /**
     * Fills every entry of costs with the weight on a violation and leaves costs untouched
     * otherwise; the penalty is recorded even when disabled, as 0.
     */
    void penalizeEdge(PathState state, LayoutNode node, PathRange ranges[], EdgeRef edgeRefs[], double costs[], double extraCosts[])
    {
        if(!enabled)
        {
            recordEdgePenalty("punish minimal group node to edge distance", 0.0D, false);
            return;
        }
        double penalty = 0.0D;
        if(isTooClose(state, node))
            penalty = weight;
        if(penalty > 0.0D)
            Arrays.fill(costs, penalty);
        recordEdgePenalty("punish minimal group node to edge distance", penalty, false);
    }

    /**
     * The node of state is the step's start and node is its end. A free node is a group vertex
     * reached at the end that was neither among the start's nodes nor its groups; reaching one
     * that does not enclose the target with spacing is a violation. A blocking node is a group
     * vertex left behind; leaving one that encloses the target is a violation unless allowed.
     */
    private boolean isTooClose(PathState state, LayoutNode node)
    {
        LayoutNode previousNode = state.getNode();
        List previousGroups = groupsOf(previousNode);
        List previousNodes = nodesOf(previousNode);
        List nodes = nodesOf(node);
        Vertex freeNode = findFreeNode(previousNodes, nodes, previousGroups);
        if(freeNode != null && !overlapsTarget(freeNode))
            return true;
        Vertex blockingNode = findBlockingNode(previousNodes, nodes, groupsOf(node));
        if(blockingNode != null && overlapsTarget(blockingNode))
        {
            boolean source = overlapsSource(blockingNode);
            boolean outside = !isInsideGroups(state);
            // && binds tighter than ||. Leaving is allowed only while the path has not yet left
            // both sides, and only for the source owner, or for the target owner when it also
            // encloses the source.
            boolean allowed = outside && blockingNode == sourceOwner || outside && source && blockingNode == targetOwner;
            if(!allowed)
                return true;
        }
        return false;
    }

    // True once the path has left both the source side and the target side
    private boolean isInsideGroups(PathState state)
    {
        // Both flags start true and each state walked back clears a flag once its node is away
        // from that side. The loop stops as soon as both are cleared, or at the start of the
        // chain. Example: if the current state is at neither side, both clear at once and the
        // result is true. A null state returns false.
        boolean atSource = true;
        boolean atTarget = true;
        ChangeContext context = getSegment();
        PathState current = state;
        while((atSource || atTarget) && current != null)
        {
            LayoutNode node = current.getNode();
            atSource &= context.containsSource(node) || nodesOf(node).contains(sourceOwner);
            atTarget &= context.containsTarget(node) || nodesOf(node).contains(targetOwner);
            current = current.getPrevious();
        }
        return !atSource && !atTarget;
    }

    private boolean overlapsTarget(Vertex vertex)
    {
        return intersectsNode(targetBounds, vertex);
    }

    private boolean overlapsSource(Vertex vertex)
    {
        return intersectsNode(sourceBounds, vertex);
    }

    private List nodesOf(LayoutNode node)
    {
        return (List)node.getProperty(Keys.NODES);
    }

    private List groupsOf(LayoutNode node)
    {
        return (List)node.getProperty(Keys.GROUPS);
    }

    /**
     * The group bounds are grown by the minimum spacing plus the vertex margins on each side
     * before the containment test. Example: x=10 and width 20, spacing 5, left margin 2 and right
     * margin 3 give x=3 and width 35, covering 3 to 38.
     */
    private boolean intersectsNode(Rect rect, Vertex vertex)
    {
        double minDistance = getGraph().getSpacing().getMinDistance();
        Rect bounds = getGraph().getGraph().getBounds(vertex);
        Margins margins = Margins.forVertex(getGraph().getGraph(), vertex);
        return (new Rect(bounds.getX() - minDistance - margins.left, bounds.getY() - minDistance - margins.top, bounds.getWidth() + 2D * minDistance + margins.left + margins.right, bounds.getHeight() + 2D * minDistance + margins.top + margins.bottom)).contains(rect);
    }

    // First group node of the second list that is in neither the first list nor the groups
    private Vertex findFreeNode(List previousNodes, List nodes, List groups)
    {
        for(Vertex vertex : (List<Vertex>)nodes)
        {
            // Only path-tree vertices qualify, and the first match in list order wins, so later
            // qualifying vertices are not looked at.
            if(!pathTree.containsVertex(vertex) || previousNodes.contains(vertex) || groups.contains(vertex))
                continue;
            return vertex;
        }
        return null;
    }

    // First group node of the first list that is in neither the second list nor the groups
    private Vertex findBlockingNode(List previousNodes, List nodes, List groups)
    {
        for(Vertex vertex : (List<Vertex>)previousNodes)
        {
            if(!pathTree.containsVertex(vertex) || nodes.contains(vertex) || groups.contains(vertex))
                continue;
            return vertex;
        }
        return null;
    }

    private double weight;
    private boolean enabled;
    private Object sourceOwner;
    private Object targetOwner;
    private Rect sourceBounds;
    private Rect targetBounds;
    private PathTree pathTree;
}
