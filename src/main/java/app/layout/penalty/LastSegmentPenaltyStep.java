package app.layout.penalty;

import app.graph.Node;
import app.geom.Rectangle;
import app.layout.Direction;
import layout.Graph;
import app.layout.NodeInsets;
import java.util.List;

/**
 * Implementation step for the minimal first/last segment length penalty.
 *
 */
class LastSegmentPenaltyStep extends EdgeCostBase implements RangeProvider,
        Listener {
  private double penalty;
  private double lastLength;
  private double firstLength;
  private Interval firstRange;
  private Interval lastRange;
  private NodeInsets firstInset;
  private NodeInsets lastInset;
  private boolean hasPenalty;
  private boolean penaltyActive;
  private Rectangle penaltyBox;

  protected void reset() {
    super.reset();
    penaltyBox = null;
    firstRange = null;
    lastRange = null;
    firstInset = null;
    lastInset = null;
  }

  /**
   * Registered as a listener for the whole segment; checkSegment and closeSegment remove it again.
   */
  protected void startSegment(ChangeContext context) {
    super.startSegment(context);
    context.getPathSearch().addListener(this);
  }

  protected void beginSegment(ChangeContext context) {
    super.beginSegment(context);

    Graph graph = getRoutingContext().getGraph();
    LayoutBox sg = context.getLayoutBox();
    // store node insets
    firstInset = (sg.hasSource() ? NodeInsets
            .of(graph, (Node) sg.getSource().getItem())
            : NodeInsets.NONE);
    lastInset = (sg.hasTarget() ? NodeInsets
            .of(graph, (Node) sg.getTarget().getItem())
            : NodeInsets.NONE);

    // store layout descriptor
    final LayoutItem d = context.getDescriptor();

    // fetch the penalty descriptor for this segment
    penalty = d.getPenaltySettings().getMinSegmentLengthPenalty();
    firstLength = d.getMinFirstSegmentLength();
    lastLength = d.getMinLastSegmentLength();

    // Without a positive penalty, or with neither a minimal length nor node insets, fillCosts
    // records zero and returns early.
    hasPenalty = penalty > 0.0
            && (lastLength > 0 || firstLength > 0
            || !NodeInsets.NONE.equals(firstInset) || !NodeInsets.NONE
            .equals(lastInset));

    if (hasPenalty && context.getLayoutBox().hasSource()) {
      if (firstLength > 0 || !NodeInsets.NONE.equals(firstInset)) {
        // source bounds enlarged by the minimal length and the insets
        Rectangle sn = context.getLayoutBox().getSource().getBounds();

        // firstRange holds the x interval and lastRange the y interval of the source bounds, grown
        // by the minimal first length plus the insets. Example: x=100, width 50, length 10, left
        // inset 2, right inset 3 gives [88,163].
        firstRange = new Interval(sn.getX()
                - firstLength - firstInset.left,
                sn.getX() + sn.getWidth() + firstLength + firstInset.right);
        lastRange = new Interval(sn.getY()
                - firstLength - firstInset.top, sn.getY()
                + sn.getHeight() + firstLength + firstInset.bottom);
        penaltyBox = new Rectangle(firstRange.getMin(),
                lastRange.getMin(), firstRange.getSize(), lastRange
                .getSize());
      }
      // Added whenever there is a source, even if the ranges were not built. collectRanges checks
      // the same length and inset condition before using them.
      context.getPathSearch().addRangeProvider(this);
    }
  }

  protected void endSegment(ChangeContext context) {
    super.endSegment(context);

    if (hasPenalty && context.getLayoutBox().hasSource()) {
      // Must use the same condition as the addition; endVertex removes it under the same test.
      context.getPathSearch().removeRangeProvider(this);
    }
  }

  protected void checkSegment(ChangeContext context) {
    super.checkSegment(context);
    context.getPathSearch().removeListener(this);
  }

  protected void endVertex(RoutePath vertex) {
    super.endVertex(vertex);

    if (hasPenalty && getSegment().getLayoutBox().hasSource()) {
      getSegment().getPathSearch().removeRangeProvider(this);
    }
  }

  protected void closeSegment(ChangeContext context) {
    super.closeSegment(context);
    context.getPathSearch().removeListener(this);
  }

  void fillCosts(PathState state, LayoutNode node, PathRange[] ranges,
                 EdgeRef[] edges, double[] costs, double[] rating) {
    if (!hasPenalty) {
      recordPenaltyEntry("minimal first/last segment length penalty", 0,
              false);
      return;
    }

    // set penalty flag (only for first bends)
    penaltyActive = getSegment().getLayoutBox().hasSource()
            && (firstLength > 0 || !NodeInsets.NONE
            .equals(firstInset))
            && state.getRange() != null
            && !isEndpointPenalized(true) && !state.isSkipped()
            && PathRange.touches(node, state.getRange());

    // now fill the cost array with the member function for point cost
    super.fillCosts(state, node, ranges, edges, costs, rating);
  }

  /**
   * Assigns the minimal first/last segment length penalty to a single range.
   *
   * @return the cost of a single range
   */
  protected double pointCost(PathState state, LayoutNode currentNode,
                             PathRange cur, EdgeRef eMask, double bendValue) {
    boolean bug = EdgeCostBase.debug;

    double result = 0;
    if (penaltyActive) {
      // check for first range intersection
      if (eMask.getType() == 1) {
        // A vertical range tests its position against the x interval, a horizontal one against the
        // y interval.
        if ((cur.isVertical() ? firstRange : lastRange)
                .contains(cur.getPosition())) {
          result = penalty;
        }
      }
      // last range
      if (eMask.getType() == 2) {
        if (cur.getInterval().intersects(cur.isVertical() ? lastRange
                : firstRange, EPSILON)) {
          result = penalty;
        }
      }
      // node intersection for source box
      if (eMask.getType() == 3 && state.getRange() != null) {
        LayoutNode n = state.getNode();
        boolean test;
        if (state.getRange().isVertical()) {
          test = firstRange.contains(n.getMinX())
                  && firstRange.contains(n.getMaxX());
          if (bug) {
            test = lastRange.contains(n.getMinY())
                    && lastRange.contains(n.getMaxY());
          }
        } else {
          test = lastRange.contains(n.getMinY())
                  && lastRange.contains(n.getMaxY());
        }
        if (test) {
          result = penalty;
        }
      }
    }

    // end box
    if (getSegment().getLayoutBox().hasTarget()
            && (lastLength > 0 || !NodeInsets.NONE
            .equals(lastInset))
            && getSegment().isTargetNode(currentNode)
            && !isEndpointPenalized(false)
            && isPenaltyApplicable(state, eMask, cur)) {
      // only increase point penalty
      result += penalty;
    }

    recordPenalty("minimal first/last segment length penalty",
            result, false);
    return result;
  }

  /**
   * Tests whether the currently processed range would result in a last segment
   * that is shorter than the minimal last segment length plus the target inset.
   *
   * @param state the current path state
   * @return true if the range should get the penalty
   */
  private boolean isPenaltyApplicable(PathState state, EdgeRef eMask, PathRange cur) {
    boolean bug = EdgeCostBase.debug;

    // minimal length plus the target inset of the entered side
    final Direction direction = eMask.getDirection();
    // The entered direction picks the target inset: NORTH takes the bottom inset, WEST the right,
    // SOUTH the top, and anything else the left.
    double curWeight = lastLength;
    if (Direction.NORTH.equals(direction)) {
      curWeight += lastInset.bottom;
    } else if (Direction.WEST.equals(direction)) {
      curWeight += lastInset.right;
    } else if (Direction.SOUTH.equals(direction)) {
      curWeight += lastInset.top;
      if (bug) {
        curWeight += lastInset.left;
      }
    } else {
      curWeight += lastInset.left;
    }

    // walk back over the states whose edge mask has type 0
    EdgeRef oldEmask = eMask;
    PathState currentState = state;
    while (currentState != null) {
      if (bug && oldEmask != null) {
        break;
      }
      if (oldEmask == null || oldEmask.getType() != 0) {
        break;
      }
      oldEmask = currentState.getEdgeMask();
      currentState = currentState.getPrevious();
    }

    if (currentState != null && oldEmask != null) {
      switch (oldEmask.getType()) {
        case 1:
        case 3: {
          final LayoutNode n = currentState.getNode();
          final Interval r = cur.isVertical() ? new Interval(
                  n.getMinX(), n.getMaxX()) : new Interval(n
                  .getMinY(), n.getMaxY());
          // Example: a node interval [0,20] at distance 5 from the position gives 25. With a
          // weight of 30 it is penalized.
          return r.distanceTo(cur.getPosition()) + r.getSize() < curWeight;
        }
        case 2: {
          final PathRange c = currentState.getRange();
          return c.getInterval().distanceTo(cur.getPosition()) + c.getDistance() < curWeight;
        }

        default:
          return true;
      }
    }

    // no typed predecessor, measure against the node of the state or the first node
    LayoutNode n;
    if (currentState != null) {
      n = currentState.getNode();
      if (bug) {
        n = getSegment().getFirstNode();
      }
    } else {
      n = getSegment().getFirstNode();
    }
    final Interval r = cur.isVertical() ? new Interval(
            n.getMinX(), n.getMaxX())
            : new Interval(n.getMinY(), n.getMaxY());
    // Without a typed predecessor only the distance to the node counts, not its size.
    return r.distanceTo(cur.getPosition()) < curWeight;
  }

  private boolean isEndpointPenalized(boolean start) {
    LayoutBox sg = getSegment().getLayoutBox();
    // && binds tighter than ||, so each flag is checked only for its own end.
    return start && sg.hasFixedSource()
            || !start && sg.hasFixedTarget();
  }

  /**
   * Tolerance for the near-intersection test between ranges.
   */
  private static final double EPSILON = 1e-6;

  /**
   * Adds the ranges that overlap the penalty region at the source to the given list.
   */
  public void collectRanges(PathState state, LayoutNode node, PathRange cur,
                            List crossables, ChangeContext context) {
    if (!hasPenalty) {
      return;
    }
    boolean inRelativeCoords = !cur.isVertical();
    PathRange previous = state.getRange();

    // handle first segment penalty for vertices if they have
    // port insets. Therefore the range of preceding segments
    // is cut
    if (!state.isSkipped() && previous != null
            && (firstLength > 0 || !NodeInsets.NONE.equals(firstInset))) {
      // complete overlap
      if (CellLookup.ownerOf(state, node) == state
              .getOwner()) {
        boolean penaltyZone = (inRelativeCoords ? lastRange : firstRange)
                .contains(cur.getPosition());

        // Merged only when the current range does not already cover the previous one.
        if (penaltyZone && !cur.getInterval().covers(previous.getInterval())) {
          // overlap state and our range
          PathRange combined = PathRange.merge(
                  previous, cur);
          // Returns without the partial overlap step.
          if (combined == null) {
            // the ranges cannot be merged
            return;
          }
          crossables.add(combined);
        }
      }

      // partial overlap
      if (previous.isVertical() == inRelativeCoords) {
        // calculate overlapping parts
        Interval r = overlapRange(cur.getInterval(),
                inRelativeCoords ? firstRange : lastRange);
        if (r != null) {
          crossables.add(new PathRange(r.getMin(), r.getMax(), cur
                  .getPosition(), cur.isVertical()));
        }
      }
    }
  }

  /**
   * Calculates the part of the first range that lies outside the second range.
   *
   * @param first  can be no null or empty set
   * @param second can be no null or empty set
   * @return the part of first outside of second. Maybe <code>null</code>
   */
  private Interval overlapRange(Interval first, Interval second) {
    // Example: first [0,10] and second [5,20] give [0,5]; first [10,30] and second [0,20] give
    // [20,30]. The result is null if either covers the other or the two do not come within EPSILON.
    Interval overlap = null;
    // do they intersect or nearly intersect?
    if (first.intersects(second, EPSILON)) {
      // if one embeds the other the result is empty
      if (!first.covers(second) && !second.covers(first)) {
        if (first.getMin() < second.getMin()) {
          overlap = new Interval(first.getMin(), second
                  .getMin());
        } else {
          overlap = new Interval(second.getMax(), first
                  .getMax());
        }
      }
    }

    return overlap;
  }

  public void handleState(PathState last, ChangeContext context, byte dir) {
    // Direction 0 leaves the penalized flag as it was.
    if (dir == 0) {
      return;
    }

    // Not penalized at the path start, or when the previous state is unskipped, has the same
    // owner, is aligned, and has an empty edge mask. Penalized otherwise.
    PathState beforeLast = last.getPrevious();
    if (beforeLast == null || beforeLast.getRange() == null) {
      // no penalty at start segment
      last.setPenalized(false);
      return;
    }

    if (beforeLast.isSkipped()) {
      last.setPenalized(true);
      return;
    }

    if (beforeLast.getOwner() != last.getOwner()) {
      last.setPenalized(true);
      return;
    }

    if (!beforeLast.getRange().isAligned(last.getRange())) {
      last.setPenalized(true);
      return;
    }

    if (beforeLast.getEdgeMask() != null
            && beforeLast.getEdgeMask().getCount() > 0) {
      last.setPenalized(true);
      return;
    }

    last.setPenalized(false);

  }

}
