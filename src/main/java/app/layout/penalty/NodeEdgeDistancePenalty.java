/*
 * Penalizes path steps that come within the minimum node-to-edge distance of ordinary vertices,
 * meaning vertices outside the path tree. beginSegment caches the connector owners, the target
 * bounds and the layout box's edge lists, and notes whether any routable edge exists. cost can add
 * the weight twice per step, once for a vertex near group edges and once for a distance violation.
 * penalizeEdge hands over to the base class when routable edges exist and otherwise fills costs
 * itself; pointCost does the same check for a single range. The checks share helpers that find
 * vertices reached or left by a step, enclosing connector ends, and the walk back along the state
 * chain.
 */
package app.layout.penalty;

import app.geom.Rect;
import app.graph.Connector;
import app.graph.Vertex;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import layout.Edge;
import layout.Graph;
import layout.Margins;
import layout.tree.PathTree;

class NodeEdgeDistancePenalty extends EdgeCostBase
{
    private Object sourceOwner;
    private Object targetOwner;
    private Rect targetBounds;
    private PathTree pathTree;
    private EdgeLists edgeLists;
    /**
     * Set when the layout box's edge lists hold a non-null edge whose type is not 255; this
     * decides which branch penalizeEdge takes.
     */
    private boolean hasRoutableEdges = false;
    private double weight;
    private boolean enabled = false;

    protected void reset()
    {
        super.reset();
        sourceOwner = null;
        targetOwner = null;
        targetBounds = null;
        pathTree = null;
        edgeLists = null;
        hasRoutableEdges = false;
    }

    protected void setGraph(LayoutConfig config)
    {
        super.setGraph(config);
        pathTree = config.getPathTree();
    }

    protected void beginSegment(ChangeContext context)
    {
        super.beginSegment(context);
        weight = context.getConfig().getPenalties().nodeEdgeWeight();
        enabled = weight > 0.0D;
        if(enabled)
        {
            LayoutBox box = getSegment().getLayoutBox();
            sourceOwner = box.getSourceConnector().getOwner();
            targetOwner = box.getTargetConnector().getOwner();
            targetBounds = context.getTargetVertex().getBounds();
            edgeLists = box.getEdgeLists();
            hasRoutableEdges = hasRoutableEdge(edgeLists);
        }
    }

    private static boolean hasRoutableEdge(EdgeLists lists)
    {
        Iterator iterator = lists.getEdges(false).iterator();
        while(iterator.hasNext())
        {
            Edge edge = (Edge)iterator.next();
            if(edge != null && edge.getType() != 255)
                return true;
        }
        return false;
    }

    protected double cost(PathState state)
    {
        // The two checks add up, so a step can cost up to twice the weight. The distance check is
        // given the previous state, so its start node is the previous node and its end node is the
        // current node.
        double penalty = 0.0D;
        if(enabled && state.getPrevious() != null)
        {
            if(isNearGroupEdge(state.getNode()))
                penalty += weight;
            if(isMinimalDistanceViolation(state.getPrevious(), state.getNode(), state.getRange()))
                penalty += weight;
        }
        return penalty;
    }

    /**
     * Takes the first non-group vertex of the node other than either connector owner. Its
     * containment test uses the target bounds, with spacing and margins added, even though the
     * helper is named for the source. A vertex shielded by an enclosing connector end is never
     * penalized.
     */
    private boolean isNearGroupEdge(LayoutNode node)
    {
        List nodes = nodesOf(node, false);
        Vertex found = null;
        for(Vertex vertex : (List<Vertex>)nodes)
        {
            if(!pathTree.containsVertex(vertex) && vertex != sourceOwner && vertex != targetOwner)
            {
                found = vertex;
                break;
            }
        }
        if(found != null && isBlockedByNode(found, node))
            return false;
        if(found != null && !overlapsEdgeBounds(found) && !overlapsSourceBounds(found))
            return true;
        return false;
    }

    /**
     * penalty stays 0 on the routable branch, whose recording is left to the base class. On the
     * other branch no range is passed, so the range-based check inside isMinimalDistanceViolation
     * is skipped.
     */
    void penalizeEdge(PathState state, LayoutNode node, PathRange ranges[], EdgeRef edgeRefs[], double costs[], double extraCosts[])
    {
        double penalty = 0.0D;
        if(hasRoutableEdges)
        {
            super.penalizeEdge(state, node, ranges, edgeRefs, costs, extraCosts);
            return;
        }
        if(enabled && isMinimalDistanceViolation(state, node, null))
            penalty = weight;
        if(penalty > 0.0D)
            Arrays.fill(costs, penalty);
        recordEdgePenalty("punish minimal node to edge distance", penalty, false);
    }

    /**
     * Passes the actual range, so a vertex that encloses the target can still be penalized when
     * the edge lists do not contain this range.
     */
    protected double pointCost(PathState state, LayoutNode node, PathRange range, EdgeRef edgeRef, double value)
    {
        double penalty = 0.0D;
        if(enabled && isMinimalDistanceViolation(state, node, range))
            penalty = weight;
        recordPenalty("punish minimal node to edge distance", penalty, false);
        return penalty;
    }

    /**
     * The early exits come first: nodes that are on the path and in a group, and fixed nodes, are
     * never violations. A newly reached vertex is excused when blocked, locked or enclosed by a
     * connector end. It is a violation when it neither encloses the target nor overlaps a group
     * edge route, or when it encloses the target while the given range is missing from the edge
     * lists. A vertex left behind is a violation only if it encloses the target or overlaps a
     * group edge, and the path is already away from both sides.
     */
    private boolean isMinimalDistanceViolation(PathState state, LayoutNode node, PathRange range)
    {
        NodeAccess access = getSegment().getNodeAccess();
        if(access.isOnPath(node) && access.isInGroup(node))
            return false;
        if(access.isFixed(node))
            return false;
        LayoutNode previousNode = state.getNode();
        List previousGroups = groupsOf(previousNode);
        List previousNodes = nodesOf(previousNode, false);
        List nodes = nodesOf(node, false);
        Vertex freeNode = findFreeNode(previousNodes, nodes, previousGroups);
        if(freeNode != null)
        {
            if(access.isBlockedVertex(freeNode) || access.isLocked(freeNode))
                return false;
            if(isBlockedByNode(freeNode, node))
                return false;
            if(!overlapsSourceBounds(freeNode) && !overlapsEdgeBounds(freeNode))
                return true;
            if(overlapsSourceBounds(freeNode) && range != null && !edgeLists.containsRange(range, false))
                return true;
        }
        Vertex blockingNode = findBlockingNode(previousNodes, nodes, groupsOf(node));
        if(blockingNode != null)
        {
            if(!overlapsSourceBounds(blockingNode) && !overlapsEdgeBounds(blockingNode))
                return false;
            if(!isInsideGroups(state))
                return false;
            return true;
        }
        return false;
    }

    // Walks up the tree from the vertex and looks for an enclosing connector end that lies outside the node
    private boolean isBlockedByNode(Vertex vertex, LayoutNode node)
    {
        // The search starts at the vertex's successor, so the vertex itself is never taken as its
        // own blocker.
        Vertex current = pathTree.successor(vertex);
        if(current == null)
            return false;
        Graph graph = getGraph().getGraph();
        // The node is shrunk by 1e-6 on each side so that connector-end bounds merely touching it
        // do not count as intersecting. Node (0,0,10,10) becomes
        // (0.000001,0.000001,9.999998,9.999998).
        Rect inner = new Rect(node.getX() + 1E-006D, node.getY() + 1E-006D, node.getWidth() - 2E-006D, node.getHeight() - 2E-006D);
        while(current != null)
        {
            if(isOnBoundaryPath(current))
            {
                Rect bounds = graph.getBounds(current);
                if(!Rect.intersects(inner, bounds) && bounds.contains(graph.getBounds(vertex)))
                    return true;
            }
            current = pathTree.successor(current);
        }
        return false;
    }

    private boolean isOnBoundaryPath(Vertex vertex)
    {
        Connector connector = getSegment().getConnector();
        // In a collapsed layout box no vertex counts, so isBlockedByNode finds nothing.
        if(!getSegment().getLayoutBox().isCollapsed() && (connector.getSource() == vertex || connector.getTarget() == vertex))
            return true;
        return false;
    }

    // True once the path has left both the source side and the target side
    private boolean isInsideGroups(PathState state)
    {
        boolean atSource = true;
        boolean atTarget = true;
        ChangeContext context = getSegment();
        PathState current = state;
        while((atSource || atTarget) && current != null)
        {
            LayoutNode node = current.getNode();
            // Unlike isNearGroupEdge and the distance checks, this walk includes group vertices,
            // so being inside the source owner keeps the path on the source side.
            atSource &= context.containsSource(node) || nodesOf(node, true).contains(sourceOwner);
            atTarget &= context.containsTarget(node) || nodesOf(node, true).contains(targetOwner);
            current = current.getPrevious();
        }
        return !atSource && !atTarget;
    }

    private boolean overlapsSourceBounds(Vertex vertex)
    {
        return intersectsNode(targetBounds, vertex);
    }

    /**
     * Compares raw vertex bounds, with no spacing, against every route of every group edge; with
     * no group edges the answer is false.
     */
    private boolean overlapsEdgeBounds(Vertex vertex)
    {
        List edges = edgeLists.getGroupEdges(false);
        if(!edges.isEmpty())
        {
            Rect rect = getGraph().getGraph().getBounds(vertex);
            for(Edge edge : (List<Edge>)edges)
            {
                if(rect.overlaps(edgeLists.getRoutes(edge, false)))
                    return true;
            }
        }
        return false;
    }

    private boolean intersectsNode(Rect rect, Vertex vertex)
    {
        double minDistance = getGraph().getSpacing().getMinDistance();
        Rect bounds = getGraph().getGraph().getBounds(vertex);
        Margins margins = Margins.forVertex(getGraph().getGraph(), vertex);
        return (new Rect(bounds.getX() - minDistance - margins.left, bounds.getY() - minDistance - margins.top, bounds.getWidth() + 2D * minDistance + margins.left + margins.right, bounds.getHeight() + 2D * minDistance + margins.top + margins.bottom)).contains(rect);
    }

    // First vertex of the second list that is neither a group node nor in the first list
    private Vertex findFreeNode(List previousNodes, List nodes, List groups)
    {
        for(Vertex vertex : (List<Vertex>)nodes)
        {
            if(pathTree.containsVertex(vertex) || previousNodes.contains(vertex))
                continue;
            if(!groups.contains(vertex))
                return vertex;
            // A vertex that is also one of the previous node's groups is still returned, but only
            // when those groups include the source owner and the node has more than one vertex.
            // Example: nodes [v] with groups {v, sourceOwner} is skipped because its size is 1.
            if(!groups.contains(sourceOwner) || nodes.size() <= 1)
                continue;
            return vertex;
        }
        return null;
    }

    private Vertex findBlockingNode(List previousNodes, List nodes, List groups)
    {
        // Returns the first non-group vertex of the previous node that the new node neither lists
        // nor has as a group, or null.
        for(Vertex vertex : (List<Vertex>)previousNodes)
        {
            if(pathTree.containsVertex(vertex) || nodes.contains(vertex) || groups.contains(vertex))
                continue;
            return vertex;
        }
        return null;
    }

    private List nodesOf(LayoutNode node, boolean includeGroups)
    {
        // With includeGroups true, the property list itself is returned; otherwise a new list
        // without path-tree vertices is built on each call.
        List list = (List)node.getProperty(Keys.NODES);
        if(!includeGroups)
        {
            ArrayList result = new ArrayList();
            for(Vertex vertex : (List<Vertex>)list)
            {
                if(pathTree.containsVertex(vertex))
                    continue;
                result.add(vertex);
            }
            return result;
        }
        return list;
    }

    private List groupsOf(LayoutNode node)
    {
        return (List)node.getProperty(Keys.GROUPS);
    }
}
