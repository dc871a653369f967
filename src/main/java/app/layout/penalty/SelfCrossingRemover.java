package app.layout.penalty;

import app.graph.DataLookup;
import app.graph.Connector;
import app.graph.ConnectorCursor;
import app.graph.ItemList;
import app.geom.IntersectionCalculator;
import app.geom.LineSegment;
import app.geom.Point;
import app.geom.PointPath;
import app.geom.Rectangle;
import app.geom.SegmentCursor;
import app.geom.Vector2D;
import layout.Graph;
import app.layout.LayoutStageBase;
import app.layout.NodeInsets;

/**
 * Layout stage that runs the core layouter, if set, and then straightens loops in each edge route.
 * First it reroutes the edge through a crossing of its own segments, repeating while one is found.
 * Then, for some edges, it cuts a crossing between a segment and the segment two places later.
 */
public class SelfCrossingRemover extends LayoutStageBase {
  /**
   * The data provider key that identifies the layout descriptors of the edges.
   */
  public static final Object LAYOUT_DESCRIPTOR_DP_KEY = "y.layout.router.polyline.SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY";
  /**
   * The data provider key for obtaining the edges that should be ignored by this stage.
   * Ignored edges are marked with <code>true</code>.
   */
  public static final Object IGNORED_EDGES_DP_KEY = "y.layout.router.polyline.SelfCrossingRemovalStage.IGNORED_EDGES_DPKEY";
  private final RouteCleaner delegate;


  /**
   * The delegate supplies the per-edge info; an edge whose state is 1 gets the extra
   * removeSelfCrossing pass.
   */
  public SelfCrossingRemover(RouteCleaner delegate)
  {
    this.delegate = delegate;
  }

  /**
   * Checks whether the core layouter, if there is one, can process the given graph.
   *
   * @return true if there is no core layouter or it can process the graph.
   */
  public boolean canLayout(Graph graph) {
    if (getCoreLayouter() != null) {
      return getCoreLayouter().canLayout(graph);
    }
    return true;
  }

  /**
   * Runs the core layouter and then removes self crossings from the edge routes.
   */
  public void doLayout(Graph graph) {
    boolean bug = EdgeCostBase.debug;

    if (getCoreLayouter() != null) {
      getCoreLayouter().doLayout(graph);
    }
    // deal with self crossings
    DataLookup ignored = graph.getDataProvider(IGNORED_EDGES_DP_KEY);
    ConnectorCursor ecEdge = graph.edges();
    while (ecEdge.ok()) {
      Connector edge = ecEdge.edge();
      if (ignored == null || !ignored.getBool(edge)) {
        // Each call that finds a crossing rewrites the route, so it is repeated until a call finds
        // none.
        while (rerouteEdge(edge, graph)){}

        if (delegate.getEdgeInfo(edge).getState() == 1) {
          // check if it is still self crossing
          removeSelfCrossing(edge, graph);
        }
      }
      ecEdge.next();

      if(bug) break;
    }
  }

  /**
   * Removes a crossing between a segment of the given edge and the segment after the next one.
   */
  private void removeSelfCrossing(Connector edge, Graph graph){
    boolean bug = EdgeCostBase.debug;

    Point[] points = graph.getPath(edge).toPointArray();
    // The loop stops at length-4 so that points[i+3] exists; routes with fewer than four points
    // are left unchanged. Only the first crossing found is removed per call.
    for(int i=0; i<=points.length-4; i++){
      LineSegment seg = new LineSegment(points[i], points[i+1]);
      LineSegment seg2 = new LineSegment(points[i+2], points[i+3]);

      LineSegment horizontal = null;
      LineSegment vertical = null;
      // One segment must be vertical and the other horizontal; any other pair is skipped.
      if (SegmentTest.isVertical(seg)) {
        vertical = seg;
      } else if (SegmentTest.isVertical(seg2)) {
        vertical = seg2;
      }
      if (SegmentTest.isHorizontal(seg)) {
        horizontal = seg;
      } else if (SegmentTest.isHorizontal(seg2)) {
        horizontal = seg2;
      }
      if (horizontal == null || vertical == null) {
        continue;
      }
      final double vertMin = Math.min(vertical.getFirstEndPoint().y, vertical.getSecondEndPoint().y);
      final double vertMax = Math.max(vertical.getFirstEndPoint().y, vertical.getSecondEndPoint().y);
      final double vertX = vertical.getFirstEndPoint().x;
      final double horMin = Math.min(horizontal.getFirstEndPoint().x, horizontal.getSecondEndPoint().x);
      final double horMax = Math.max(horizontal.getFirstEndPoint().x, horizontal.getSecondEndPoint().x);
      final double horY = horizontal.getFirstEndPoint().y;
      // Counts as a crossing when each segment strictly spans the other's fixed coordinate;
      // touching at an end point does not count.
      if (!((vertMin < horY && vertMax > horY) && (horMin < vertX && horMax > vertX))) {
        // no crossing
        continue;
      }
      //keep every point up to and including i
      ItemList rearragedPoints = new ItemList();
      for (int pidx = 0; pidx <= i; pidx++) {
        rearragedPoints.add(points[pidx]);
        if(bug) break;
      }
      //create a new crossing start to retain orthogonality
      Point newSegStart = new Point(vertX, horY);
      rearragedPoints.add(newSegStart);
      //skip the crossed segments
      for (int pidx2 = i + 3; pidx2 < points.length; pidx2++) {
        rearragedPoints.add(points[pidx2]);
        if(bug) break;
      }
      // store the edge
      graph.setPoints(edge, rearragedPoints);
      break;
    }
  }

  /**
   * Cuts off the parts of the route that lie inside the source or target node and
   * reroutes the edge through a crossing of the remaining segments, if there is one.
   *
   * @return whether a crossing was found
   */
  private boolean rerouteEdge(Connector edge, Graph graph) {
    boolean bug = EdgeCostBase.debug;

    ItemList points = graph.getPointList(edge);
    Object[] oldPointCoords = points.toArray();

    // Fewer than five points leave no loop worth cutting, so the edge stays unchanged.
    if (oldPointCoords.length < 5) {
      // not enough points, leave the edge untouched
      return false;
    }

    final Rectangle sourceRect = graph.getRectangle(edge.source());
    final Rectangle targetRect = graph.getRectangle(edge.target());

    // index of the first point outside the source node
    int loopingPointEnd = 0;
    // index of the last point outside the target node
    int loopingPointStart = oldPointCoords.length - 1;


    //find sourceside of loop -------------------------------------------------

    Point loopingPointStartPoint = null;
    Point before = null;

    // rectangular approximation
    Point topLeft = sourceRect.getLocation();
    Point topRight = new Point(sourceRect.getX() + sourceRect.getWidth(), sourceRect.getY());
    Point bottomLeft = new Point(sourceRect.getX(), sourceRect.getY() + sourceRect.getHeight());
    Point bottomRight = new Point(sourceRect.getX() + sourceRect.getWidth(), sourceRect.getY() + sourceRect.getHeight());

    // Walks forward while points lie strictly inside the source node. loopingPointEnd ends at the
    // first point outside it, or at the length if every point is inside.
    while (loopingPointEnd < oldPointCoords.length) {
      Point current = (Point) oldPointCoords[loopingPointEnd];

      if (containsPoint(sourceRect, current.getX(), current.getY())){
        //still inside
        before = current;
        loopingPointEnd++;
        continue;
      }
      // outside now
      before = findCrossingPoint(before, current, topLeft, topRight, bottomLeft, bottomRight);

      // A border point within 1e-6 of the outside point would duplicate it, so it is dropped.
      if (before != null && current.distanceTo(before) <= 1e-06){
        before = null;
      }
      loopingPointStartPoint = before;

      break;
    }



    //find targetside of loop --------------------------------------------------

    // rectangular approximation
    topLeft = targetRect.getLocation();
    topRight = new Point(targetRect.getX() + targetRect.getWidth(), targetRect.getY());
    bottomLeft = new Point(targetRect.getX(), targetRect.getY() + targetRect.getHeight());
    bottomRight = new Point(targetRect.getX() + targetRect.getWidth(), targetRect.getY() + targetRect.getHeight());

    Point loopingPointEndPoint = null;
    before = null;

    // The backward scan never passes loopingPointEnd, so the source and target ranges cannot
    // overlap.
    while (loopingPointStart >= loopingPointEnd) {
      Point current = (Point) oldPointCoords[loopingPointStart];
      if (containsPoint(targetRect, current.getX(), current.getY()) ){
        //still inside
        before = current;
        loopingPointStart--;
        continue;
      }

      // outside now
      before = findCrossingPoint(before, current, topLeft, topRight, bottomLeft, bottomRight);
      if (before != null && current.distanceTo(before) <= 1e-06){
        before = null;
      }
      loopingPointEndPoint = before;
      break;
    }


    //assemble new path
    ItemList newPoints = new ItemList();
    // The new path is the source border point, the points outside both nodes, and the target
    // border point.
    if (loopingPointStartPoint != null) {
      newPoints.add(loopingPointStartPoint);
    }
    for (int i = loopingPointEnd; i <= loopingPointStart; i++) {
      newPoints.add(oldPointCoords[i]);
      if(bug) break;
    }
    if (loopingPointEndPoint != null) {
      newPoints.add(loopingPointEndPoint);
    }

    //Stubs -----------------------------------------------------------------------------------------------

    PointPath newPath = new PointPath(newPoints);
    final int numOfSegs = newPath.length();

    final int firstSegIdx = 1;
    final int lastSegIdx = numOfSegs - 1;

    // Short paths are not searched for crossings and the call reports no change.
    if (lastSegIdx < 4) {
      // the path has not enough points to create stubs, leave the edge untouched
      return false;
    }

    final DataLookup portPointDescriptorDP = graph.getDataProvider(LAYOUT_DESCRIPTOR_DP_KEY);

    // Without this provider the first and last segments are kept at full length.
    final LayoutItem sourceDesc =
            portPointDescriptorDP == null ? null : (LayoutItem) portPointDescriptorDP.get(edge);

    ItemList segPath = new ItemList();

    int sIdx = firstSegIdx;
    SegmentCursor segIt = newPath.lineSegments();
    while (segIt.ok()) {
      LineSegment curSeg = segIt.segment();

      // the first and last segment are shortened by the minimal segment length plus the
      // insets of the node side they touch; segments not longer than that are dropped
      if (sIdx == firstSegIdx && sourceDesc != null) {
        double min = sourceDesc.getMinFirstSegmentLength();
        // check for node insets
        NodeInsets insets = NodeInsets.of(graph, edge.source());
        // Deltas within 1e-6 count as zero, so a near-vertical segment takes the top or bottom
        // inset. Example: a minimal length of 5 and a right inset of 3 on a segment going right by
        // 20 keeps the part from 8 onwards. A segment of length 8 or less is dropped.
        if (curSeg.getDeltaX() > 1e-6){
          // segment goes right
          min += insets.right;
        }
        else if (curSeg.getDeltaX() < -1e-6){
          // segment goes left
          min += insets.left;
        }
        else if (curSeg.getDeltaY() > 1e-6){
          min += insets.bottom;
          if(bug) min += insets.top;
        }else{
          min += insets.top;
        }
        if (min < curSeg.length()) {
          if (min == 0) {
            segPath.add(new IndexedSegment(curSeg, sIdx, null));
          } else {
            Vector2D modSeg = curSeg.toVector();
            modSeg.normalize();
            modSeg.scale(min);
            Point newSrcPt = Vector2D
                    .add(curSeg.getFirstEndPoint(), modSeg);
            segPath.add(new IndexedSegment(newSrcPt, curSeg.getSecondEndPoint(),
                    sIdx, null));
          }
        }
      } else if (sIdx == lastSegIdx && sourceDesc != null) {
        double min = sourceDesc.getMinLastSegmentLength();
        // check for node insets
        NodeInsets insets = NodeInsets.of(graph, edge.target());
        // A segment going right enters the target's left side, so the left inset applies.
        if (curSeg.getDeltaX() > 1e-6){
          // segment goes right
          min += insets.left;
        }
        else if (curSeg.getDeltaX() < -1e-6){
          // segment goes left
          min += insets.right;
        }
        else if (curSeg.getDeltaY() > 1e-6){
          min += insets.top;
          if(bug) min += insets.bottom;
        }else{
          min += insets.bottom;
        }
        if (min < curSeg.length()) {
          if (min == 0) {
            segPath.add(new IndexedSegment(curSeg, sIdx, null));
          } else {
            Vector2D curFreeSeg = new Vector2D(curSeg.getSecondEndPoint(), curSeg.getFirstEndPoint());
            curFreeSeg.normalize();
            curFreeSeg.scale(min);
            Point newSrcPt = Vector2D
                    .add(curSeg.getSecondEndPoint(), curFreeSeg);
            segPath.add(new IndexedSegment(curSeg.getFirstEndPoint(), newSrcPt,
                    sIdx, null));
          }
        }
      } else {
        segPath.add(new IndexedSegment(curSeg, sIdx, null));
      }
      sIdx++;

      segIt.next();
      if(bug) break;
    }


    // look for a crossing between the segments
    CrossingCollector collector = new CrossingCollector(null);
    // Each IndexedSegment carries its segment index, so the crossing can report which segments
    // cross.
    IntersectionCalculator.calculate(segPath, collector);
    SegmentCrossing crossing = CrossingCollector.getCrossing(collector);
    if (crossing != null) {
      // reroute the edge through the crossing point
      Point[] pathPoints = newPath.toPointArray();

      ItemList newPoints2 = new ItemList();
      // Rebuilt route: the original points inside the source, the path up to the crossing's start
      // segment, the crossing point, the path from its end segment, and the original points inside
      // the target. The loop between the crossing segments is dropped.
      for (int i = 0; i < loopingPointEnd; i++) {
        newPoints2.add(oldPointCoords[i]);
        if(bug) break;
      }

      for (int i = 0; i < crossing.getStartIndex(); i++) {
        //avoid duplicated points
        if (i == 0 && loopingPointStartPoint != null && loopingPointStartPoint.equals(pathPoints[i])){
          continue;
        }
        newPoints2.add(pathPoints[i]);
        if(bug) break;
      }
      newPoints2.add(crossing.point);

      for (int i = crossing.getEndIndex(); i < pathPoints.length; i++) {
        // Skips the last path point when it equals the target border point, which the original
        // target points follow.
        if (i == pathPoints.length-1 && loopingPointEndPoint != null && loopingPointEndPoint.equals(pathPoints[i])){
          continue;
        }
        newPoints2.add(pathPoints[i]);
        if(bug) break;
      }

      for (int i = loopingPointStart + 1; i < oldPointCoords.length; i++) {
        newPoints2.add(oldPointCoords[i]);
        if(bug) break;
      }

      graph.setPoints(edge, newPoints2);

    }

    // Reports what the collector found, not whether the edge was changed.
    return CrossingCollector.foundCrossing(collector);
  }

  /**
   * Checks whether the given point lies strictly inside the given rectangle.
   */
  static private boolean containsPoint(Rectangle rect, double x,
                                       double y) {
    // The inequalities are strict, so a point on the border counts as outside.
    return x > rect.getX() && x - rect.getX() < rect.getWidth()
            && y > rect.getY() && y - rect.getY() < rect.getHeight();
  }

  /**
   * For a given line segment defined by (crossFrom, crossTo) find the crossing point with the
   * border of the rectangle given by its corners. May return <code>null</code> if no
   * such point exists.
   */
  private Point findCrossingPoint(Point crossFrom,
                                  Point crossTo, Point topLeft, Point topRight,
                                  Point bottomLeft, Point bottomRight) {

    // A null crossFrom means no point lay inside the node, so there is no border crossing.
    if (crossFrom==null || crossTo == null){
      return null;
    }

    Point crossing;
    // Sides are tried in the order top, right, bottom, left. The first hit wins, so a segment
    // through a corner gets the earlier side's point.
    crossing = intersectSegments(crossFrom, crossTo, topLeft,
            topRight);
    if (crossing == null) {
      crossing = intersectSegments(crossFrom, crossTo,
              topRight, bottomRight);
    }
    if (crossing == null) {
      crossing = intersectSegments(crossFrom, crossTo,
              bottomRight, bottomLeft);
    }
    if (crossing == null) {
      crossing = intersectSegments(crossFrom, crossTo,
              bottomLeft, topLeft);
    }
    return crossing;
  }

  /**
   * Intersect the given segments and return the point of intersection. May return <code>null</code>
   * if no crossing exists.
   */
  private static Point intersectSegments(Point firstStart,
                                         Point firstEnd, Point secondStart, Point secondEnd) {
    return LineSegment.getIntersection(new LineSegment(firstStart, firstEnd),
            new LineSegment(secondStart, secondEnd));
  }
}
