/*
 * Restricts path search for a segment to the target area. beginSegment decides whether the filter
 * applies, stores the target area's bounds as two intervals and registers the object as a listener
 * on the path search; endSegment or endVertex removes it. allowsEdge, filterTerminal and accepts
 * then use those bounds, the closed flag of path states and node membership to keep, close or
 * accept states. When the filter does not apply, allowsEdge rejects every state and filterTerminal
 * closes every state.
 */
package app.layout.penalty;

import app.geom.Rect;
import app.graph.Vertex;
import app.layout.Direction;
import java.util.List;

class NodeBoundsFilter extends EdgeCostBase implements Listener {

    private static final double EPSILON = 1e-6;

    private boolean applicable;
    private Interval xBounds;
    private Interval yBounds;

    protected void reset() {
        super.reset();
        xBounds = null;
        yBounds = null;
    }

    protected void beginSegment(ChangeContext context) {
        LayoutBox box = context.getBox();

        // Applies only to a box whose source and target differ, that is not nested, and whose
        // source area bounds overlap the target area's.
        applicable = !isOverlapping(box) && overlapsBounds(box);
        if (applicable) {
            Rect bounds = context.getTargetArea().getBounds();
            xBounds = new Interval(bounds.getX(), bounds.getX() + bounds.getWidth());
            yBounds = new Interval(bounds.getY(), bounds.getY() + bounds.getHeight());
        }

        context.getPathSearch().addListener(this);
    }

    protected void endSegment(ChangeContext context) {
        super.endSegment(context);
        super.getSegment().getPathSearch().removeListener(this);
    }

    protected void endVertex(RoutePath routePath) {
        super.endVertex(routePath);
        super.getSegment().getPathSearch().removeListener(this);
    }

    boolean allowsEdge(PathState state) {
        return applicable
               && ((state.getPrevious() == null) || !state.getPrevious().isClosed())
               && containsNode(state.getNode())
               && isWithinYBounds(state)
               && isWithinXBounds(state);
    }

    /**
     * Checks that the range has not passed the far side of the target along the direction of
     * travel: going east with x bounds [10, 50], location 60 fails, while going west needs a
     * location of at least 10.
     */
    private boolean isWithinYBounds(PathState state) {
        Direction direction = state.getDirection();
        Interval bounds = (direction.isHorizontal() ? xBounds : yBounds);
        if ((direction == Direction.SOUTH)
            || (direction == Direction.EAST)) {
            return state.getRange().getLocation() <= bounds.getMax();
        } else {
            return state.getRange().getLocation() >= bounds.getMin();
        }
    }

    /**
     * Checks the other axis: the range's interval must overlap the bounds across the direction of
     * travel.
     */
    private boolean isWithinXBounds(PathState state) {
        Interval bounds = (state.getDirection().isHorizontal() ? yBounds : xBounds);
        return state.getRange().getInterval().overlaps(bounds);
    }

    public void filterTerminal(PathState pathState, ChangeContext context, byte terminal) {
        if (!applicable) {
            pathState.setClosed(true);
        } else if ((terminal == 1)
                   || (terminal == 2)) {
            // Terminals 1 and 2 close the state when its predecessor is closed or its node lies
            // outside the segment; other terminals leave it open.
            PathState lastState = pathState.getPrevious();
            if ((lastState != null)
                && lastState.isClosed()) {
                pathState.setClosed(true);
                if (!debug) {
                    return;
                }
            }
            if (!containsNode(pathState.getNode())) {
                pathState.setClosed(true);
            }
        }
    }

    /**
     * Accepts only states reached by an edge that are closed or were searched while the filter did
     * not apply.
     */
    protected boolean accepts(PathState pathState) {
        boolean isEdge = pathState.getIncomingRef() != null;
        return (!applicable
                || pathState.isClosed())
               && isEdge;
    }

    private boolean overlapsBounds(LayoutBox box) {
        if (box.getSource() == box.getTarget()) {
            return false;
        }
        Rect expandedOuter = this.getSegment().getSourceArea().getBounds();
        Rect expandedInner = this.getSegment().getTargetArea().getBounds();
        // Overlap test with a tolerance of EPSILON, so rectangles that merely touch count: a
        // source right edge at 10 and a target left edge at 10 pass.
        return (expandedOuter.x + expandedOuter.width
                > expandedInner.x - EPSILON)
               && (expandedOuter.y + expandedOuter.height
                   > expandedInner.y - EPSILON)
               && (expandedOuter.x
                   < expandedInner.x + expandedInner.width + EPSILON)
               && (expandedOuter.y
                   < expandedInner.y + expandedInner.height + EPSILON);
    }

    private boolean isOverlapping(LayoutBox box) {
        if (box.getSource() == box.getTarget()) {
            return false;
        } else {
            return box.isNested();
        }
    }

    /**
     * For a box in a group, membership means the node's group list holds the box target's vertex;
     * otherwise the segment decides.
     */
    private boolean containsNode(LayoutNode node) {
        LayoutBox outerBox = getSegment().getBox();
        if (outerBox.isInGroup()) {
            Vertex rootNode = outerBox.getTarget().getNode();
            List nodes = getNodeList(node);
            return nodes.contains(rootNode);
        } else {
            return this.getSegment().isInside(node);
        }
    }

    private static List getNodeList(LayoutNode node) {
        return (List) node.getData(Keys.GROUP_NODES);
    }

}
