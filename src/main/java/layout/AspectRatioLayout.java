/*
 * Wraps a graph whose layout is too wide into a stack of rows, so the result comes close to a
 * requested width-to-height ratio or to a fixed row width. doLayout first lets the optional inner
 * layouter place the graph, then sweeps the x-extents of the nodes to find gaps between them. Only
 * when at least two separate node intervals exist does it cut the sweep into rows with layoutRows,
 * either at targetWidth or at a width that layoutForAspect finds by bisection. The later steps run
 * in a fixed order: path endpoints take their node's row, bends are added at each skipped row
 * boundary, crossings are collected and given tracks, edges are rerouted through channels beside
 * the rows, and finally the nodes are moved. RowInfo objects carry the state that these steps
 * share: bounds, limit, offsets and crossings.
 */
package layout;

import app.geom.Geometry;
import app.geom.Point;
import app.graph.Connector;
import app.graph.ConnectorCursor;
import app.graph.ItemList;
import app.graph.ListCell;
import app.graph.NodeCursor;
import app.graph.Vertex;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings are plain fields read on each doLayout call, while the per-layout state lives in
 * RowInfo and PathPoint objects built inside doLayout.
 */
public class AspectRatioLayout extends DelegatingLayouter
{
    /**
     * Gap between stacked rows and between row contents and an edge channel; it is also part of
     * every track reserve, (tracks - 1) * edgeSpacing + nodeSpacing.
     */
    private double nodeSpacing = 10.0;
    /**
     * When true, odd rows are turned by 180 degrees and the channel between two rows alternates
     * between right and left; when false, every row keeps its direction and edges between rows
     * loop right, below and back left.
     */
    private boolean horizontal = true;
    /**
     * When set, rows are cut at targetWidth and aspectRatio is ignored; it also forces wrapping
     * when the graph is already narrower than the ratio asks.
     */
    private boolean fixedWidth;
    /**
     * Requested width divided by height; wrapping starts only when the laid-out box is wider than
     * this.
     */
    private double aspectRatio = 1.0;
    /**
     * Row length used only with fixedWidth; track reserves are subtracted from it and the result
     * is clamped to at least 100.
     */
    private double targetWidth = 500.0;
    /**
     * When set, the graph is reflected by two transformers before wrapping and restored
     * afterwards, and the ratio is inverted.
     */
    private boolean transposed;
    /**
     * Distance between neighbouring edge tracks in a channel.
     */
    double edgeSpacing = 5.0;
    
    public double getEdgeSpacing() {
        return this.edgeSpacing;
    }
    
    /**
     * Zero is accepted and puts all tracks of a channel on one line.
     */
    public void setEdgeSpacing(final double edgeSpacing) {
        if (edgeSpacing < 0.0) {
            throw new IllegalArgumentException("Negative edge spacing: " + edgeSpacing);
        }
        this.edgeSpacing = edgeSpacing;
    }
    
    public boolean isTransposed() {
        return this.transposed;
    }
    
    public void setTransposed(final boolean transposed) {
        this.transposed = transposed;
    }
    
    public double getNodeSpacing() {
        return this.nodeSpacing;
    }
    
    /**
     * Only negative values are rejected; zero lets stacked rows touch.
     */
    public void setNodeSpacing(final double nodeSpacing) {
        if (nodeSpacing < 0.0) {
            throw new IllegalArgumentException();
        }
        this.nodeSpacing = nodeSpacing;
    }
    
    public boolean isHorizontal() {
        return this.horizontal;
    }
    
    public boolean isFixedWidth() {
        return this.fixedWidth;
    }
    
    public void setFixedWidth(final boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }
    
    public double getAspectRatio() {
        return this.aspectRatio;
    }
    
    /**
     * Zero and negative ratios are rejected because doLayout inverts the ratio when transposed and
     * compares it with width / height.
     */
    public void setAspectRatio(final double aspectRatio) {
        if (aspectRatio <= 0.0) {
            throw new IllegalArgumentException();
        }
        this.aspectRatio = aspectRatio;
    }
    
    public double getTargetWidth() {
        return this.targetWidth;
    }
    
    /**
     * There is no check here; even a zero or negative width still yields rows, since layoutRows
     * never lets the usable row length drop below 100.
     */
    public void setTargetWidth(final double targetWidth) {
        this.targetWidth = targetWidth;
    }
    
    public void setHorizontal(final boolean horizontal) {
        this.horizontal = horizontal;
    }
    
    /**
     * With no inner layouter any graph is accepted, because this class only rearranges coordinates
     * that already exist.
     */
    public boolean canLayout(final Graph graph) {
        return this.getInnerLayouter() == null || this.getInnerLayouter().canLayout(graph);
    }
    
    public void doLayout(final Graph graph) {
        // The inner layouter runs first, so the wrapping works on its result.
        if (this.getInnerLayouter() != null) {
            this.getInnerLayouter().doLayout(graph);
        }
        // Checked after the inner layout, so an empty graph still reaches the inner layouter.
        if (graph == null || graph.getNodeCount() <= 0) {
            return;
        }
        double aspectRatio = this.aspectRatio;
        GraphTransformer reflect1 = null;
        GraphTransformer reflect2 = null;
        // Both transformers are applied in order and undone in reverse order at the end; the ratio
        // is inverted to fit the reflected coordinates.
        if (this.transposed) {
            reflect1 = new GraphTransformer((byte)2);
            reflect2 = new GraphTransformer((byte)1);
            reflect1.transform(graph);
            reflect2.transform(graph);
            aspectRatio = 1.0 / this.aspectRatio;
        }
        final Rectangle box = graph.getBoundingBox();
        // Example: a 1000 x 100 box gives 10, and with aspectRatio 1 it is too wide and gets
        // wrapped; a zero height with positive width gives infinity, so such a graph always
        // qualifies.
        final double graphRatio = box.width / (double)box.height;
        final SweepEventComparator comparator = new SweepEventComparator(null);
        if (this.fixedWidth || aspectRatio < graphRatio) {
            // Indexed by edge index; buildPathNodes fills it only when wrapping actually happens.
            final PathPoint[][] pathPoints = new PathPoint[graph.edgeCount()][];
            final ItemList events = this.collectSweepEvents(graph, pathPoints);
            events.sort(comparator);
            final ArrayList intervals = new ArrayList();
            int open = 0;
            IntervalMarker marker = null;
            double start = ((NodeEvent)events.first()).position;
            // mark the ranges in which node extents overlap
            for (ListCell cell = events.firstCell(); cell != null; cell = cell.next()) {
                // Markers inserted before the current cell are never visited, and the closing
                // marker becomes the loop cell, so this cast only sees NodeEvents.
                final NodeEvent event = (NodeEvent)cell.getValue();
                if (event.isStart) {
                    // The counter going from 0 to 1 opens an interval. Example: nodes spanning
                    // [0,40], [30,80] and [100,150] give the intervals [0,80] and [100,150].
                    if (open == 0) {
                        marker = new IntervalMarker(event.position, true);
                        events.insertBefore(marker, cell);
                        start = event.position;
                    }
                    ++open;
                }
                else if (--open == 0) {
                    marker.end = event.position;
                    marker = null;
                    // Moving the cursor onto the inserted marker makes the next step skip it.
                    cell = events.insertAfter(new IntervalMarker(event.position, false), cell);
                    intervals.add(new double[] { start, event.position });
                }
            }
            // A single interval means every cut position between the first and last node passes
            // through some node, so the graph is left as it is.
            if (intervals.size() > 1) {
                // Edge points join the node events, and the list is sorted again with the same
                // comparator so that layoutRows sweeps both together.
                this.buildPathNodes(graph, pathPoints, events);
                events.sort(comparator);
                // Filled during layoutRows with the row of each node, indexed by node index.
                final RowInfo[] nodeRows = new RowInfo[graph.nodeCount()];
                RowInfo[] rows;
                if (this.fixedWidth) {
                    rows = this.layoutRows(events, pathPoints, nodeRows, this.targetWidth);
                }
                else {
                    rows = this.layoutForAspect(events, pathPoints, nodeRows, aspectRatio);
                }
                // These steps depend on each other: insertBendPoints needs the endpoint rows,
                // linkSegments needs segments that move at most one row, assignTracks needs the
                // crossings, and routeEdges adds row offsets itself, so it works on positions as
                // they stand before applyOffsets.
                this.assignRowsToNodes(graph, nodeRows, pathPoints);
                this.insertBendPoints(graph, pathPoints, rows);
                this.linkSegments(graph, pathPoints);
                this.assignTracks(rows);
                // computeOffsets both stacks the rows and returns the per-row track counts that
                // routeEdges needs for its channel widths.
                this.routeEdges(graph, pathPoints, rows, this.computeOffsets(rows));
                this.applyOffsets(rows, graph);
                new PostProcessingLayouter().doLayout(graph);
            }
        }
        // Undone in the reverse order of application.
        if (this.transposed) {
            reflect2.restore(graph);
            reflect1.restore(graph);
        }
    }
    
    private RowInfo[] layoutForAspect(final ItemList events, final PathPoint[][] pathPoints, final RowInfo[] nodeRows, final double ratio) {
        // layoutRows clamps any row length to at least 100, so this is effectively the narrowest
        // probe.
        double minWidth = 50.0;
        final RowInfo[] narrowRows = this.layoutRows(events, pathPoints, nodeRows, minWidth);
        Rectangle2D.Double bounds = this.computeBounds(narrowRows);
        final double narrowRatio = bounds.width / bounds.height;
        // The requested ratio is below even the narrowest result, so the narrowest rows are the
        // closest available.
        if (ratio < narrowRatio) {
            return narrowRows;
        }
        // Wider than the span of all sweep items by a margin of 1000.
        double maxWidth = ((SweepItem)events.lastCell().getValue()).position - ((SweepItem)events.firstCell().getValue()).position + 1000.0;
        final RowInfo[] wideRows = this.layoutRows(events, pathPoints, nodeRows, maxWidth);
        bounds = this.computeBounds(wideRows);
        final double wideRatio = bounds.width / bounds.height;
        // The requested ratio lies beyond the widest result as well, so the widest rows win.
        if (ratio > wideRatio) {
            return wideRows;
        }
        double bestWidth = maxWidth;
        double bestRatio = wideRatio;
        // The better of the two end probes seeds the search, and closeness is the relative error
        // |found / wanted - 1|. Example: wanted 2, found 1.5 and 3 give errors 0.25 and 0.5.
        if (Math.abs(narrowRatio / ratio - 1.0) < Math.abs(bestRatio / ratio - 1.0)) {
            bestWidth = minWidth;
            bestRatio = narrowRatio;
        }
        // bisect the row width towards the requested aspect ratio
        for (int i = 0; i < 20; ++i) {
            // Midpoint of the current bracket. Example: with min 50 and max 1050 the probe is 550;
            // a result that is too wide makes the bracket [50, 550], otherwise [550, 1050].
            final double width = 0.5 * maxWidth + 0.5 * minWidth;
            final RowInfo[] rows = this.layoutRows(events, pathPoints, nodeRows, width);
            bounds = this.computeBounds(rows);
            final double currentRatio = bounds.width / bounds.height;
            if (Math.abs(currentRatio / ratio - 1.0) < Math.abs(bestRatio / ratio - 1.0)) {
                bestWidth = width;
                bestRatio = currentRatio;
            }
            // The search treats the result ratio as growing with row width, so a result that is
            // too wide lowers the upper bound.
            if (currentRatio > ratio) {
                maxWidth = width;
            }
            else {
                minWidth = width;
            }
            // Stops once the bracket is narrower than 10 units, or after 20 probes.
            if (maxWidth - minWidth < 10.0) {
                break;
            }
        }
        // The layout runs again at the chosen width so that the rows and nodeRows entries left
        // behind belong to that width, not to the last probe.
        return this.layoutRows(events, pathPoints, nodeRows, bestWidth);
    }
    
    private Rectangle2D.Double computeBounds(final RowInfo[] rows) {
        // Places the rows by setting their offsets; the counts widen each row by its channel.
        final int[] trackCounts = this.computeOffsets(rows);
        final Rectangle2D.Double result = new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
        for (int i = 0; i < rows.length; ++i) {
            final RowInfo row = rows[i];
            // A copy, so the row's own bounds stay unchanged while they are shifted and widened
            // here.
            final Rectangle2D.Double rowBounds = (Rectangle2D.Double)row.bounds.clone();
            rowBounds.x += row.offsetX;
            rowBounds.y += row.offsetY;
            final int tracks = trackCounts[i];
            // A channel of n tracks takes edgeSpacing * n + nodeSpacing; in horizontal mode odd
            // rows put it on their left and even rows on their right, in vertical mode always on
            // the right. Example: 3 tracks, edgeSpacing 5 and nodeSpacing 10 add 25.
            if (tracks > 0) {
                if (!this.horizontal) {
                    rowBounds.width += this.edgeSpacing * tracks + this.nodeSpacing;
                }
                else if ((i & 0x1) == 0x1) {
                    rowBounds.x -= this.edgeSpacing * tracks + this.nodeSpacing;
                    rowBounds.width += this.edgeSpacing * tracks + this.nodeSpacing;
                }
                else {
                    rowBounds.width += this.edgeSpacing * tracks + this.nodeSpacing;
                }
            }
            // In vertical mode a row also makes room for the channel of the row before it: even
            // rows to the left, odd rows to the right.
            if (i > 0 && !this.horizontal) {
                final int previousTracks = trackCounts[i - 1];
                if (previousTracks > 0) {
                    if ((i & 0x1) == 0x0) {
                        rowBounds.x -= this.edgeSpacing * previousTracks + this.nodeSpacing;
                        rowBounds.width += this.edgeSpacing * previousTracks + this.nodeSpacing;
                    }
                    else {
                        rowBounds.width += this.edgeSpacing * previousTracks + this.nodeSpacing;
                    }
                }
            }
            Geometry.union(result, rowBounds, result);
        }
        // Offsets are zeroed so the next probe starts from scratch; computeOffsets adds track
        // shifts with += and rows of negative width keep their earlier offset, so without this the
        // shifts would pile up across probes.
        for (int j = 0; j < rows.length; ++j) {
            final RowInfo row = rows[j];
            row.offsetY = 0.0;
            row.offsetX = 0.0;
        }
        return result;
    }
    
    private ItemList collectSweepEvents(final Graph graph, final PathPoint[][] pathPoints) {
        final ItemList events = new ItemList();
        final NodeCursor cursor = graph.nodes();
        while (cursor.isValid()) {
            final Vertex node = cursor.node();
            final NodeBounds bounds = graph.getNodeBounds(node);
            // One start event at the left edge and one end event at the right edge of each node;
            // the caller sorts them.
            events.add(new NodeEvent(node, bounds.getX(), true));
            events.add(new NodeEvent(node, bounds.getX() + bounds.getWidth(), false));
            cursor.advance();
        }
        return events;
    }
    
    private void buildPathNodes(final Graph graph, final PathPoint[][] pathPoints, final ItemList events) {
        final ConnectorCursor cursor = graph.edges();
        while (cursor.isValid()) {
            final Connector edge = cursor.edge();
            // One slot for the source, one per bend and one for the target, assuming pointCount
            // matches the number of bend cells. Example: two bends give the source (index 0, type
            // 0), the bends (indexes 0 and 1, type 1) and the target (index 2, type 2).
            final PathPoint[] points = new PathPoint[graph.getEdgeLayout(edge).pointCount() + 2];
            pathPoints[edge.getIndex()] = points;
            points[0] = new PathPoint(edge, graph.getSourcePoint(edge), 0, (byte)0);
            // Every path point also becomes a sweep item, so layoutRows places edges in rows as
            // well as nodes.
            events.add(points[0]);
            int bendIndex = 0;
            for (ListCell cell = graph.getBendPoints(edge).firstCell(); cell != null; cell = cell.next()) {
                final PathPoint bend = new PathPoint(edge, (Point)cell.getValue(), bendIndex, (byte)1);
                points[bendIndex + 1] = bend;
                events.add(bend);
                ++bendIndex;
            }
            final PathPoint target = new PathPoint(edge, graph.getTargetPoint(edge), bendIndex, (byte)2);
            points[bendIndex + 1] = target;
            events.add(target);
            cursor.advance();
        }
    }
    
    private void applyOffsets(final RowInfo[] rows, final Graph graph) {
        // Row 0 is the anchor and is never moved here; computeOffsets leaves its offsets untouched
        // too.
        for (int i = 1; i < rows.length; ++i) {
            final RowInfo row = rows[i];
            // Vertical mode and even rows keep their direction and are only shifted.
            if ((i & 0x1) == 0x0 || !this.horizontal) {
                final double dx = row.offsetX;
                final double dy = row.offsetY;
                for (ListCell cell = row.nodes.firstCell(); cell != null; cell = cell.next()) {
                    final NodeBounds bounds = graph.getNodeBounds((Vertex)cell.getValue());
                    bounds.setLocation(bounds.getX() + dx, bounds.getY() + dy);
                }
            }
            else {
                // odd rows of a horizontal layout are turned by 180 degrees, nodes and ports alike
                for (ListCell cell = row.nodes.firstCell(); cell != null; cell = cell.next()) {
                    final Vertex node = (Vertex)cell.getValue();
                    final NodeBounds bounds = graph.getNodeBounds(node);
                    // The node is mirrored inside the row's bounds and then shifted. Example: in a
                    // row spanning x 0..100, a node at x 10 with width 20 (right edge 30) lands at
                    // x 70 plus offsetX.
                    bounds.setLocation(row.bounds.x + row.offsetX + (row.bounds.getMaxX() - (bounds.getX() + bounds.getWidth())), row.offsetY + row.bounds.y + (row.bounds.y + row.bounds.height) - (bounds.getY() + bounds.getHeight()));
                    // Port offsets are negated because a 180 degree turn maps (x, y) to (-x, -y).
                    for (Connector edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                        final Point offset = graph.getTargetOffset(edge);
                        graph.setTargetOffset(edge, new Point(-offset.x, -offset.y));
                    }
                    for (Connector edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                        final Point offset = graph.getSourceOffset(edge);
                        graph.setSourceOffset(edge, new Point(-offset.x, -offset.y));
                    }
                }
            }
        }
    }
    
    private void routeEdges(final Graph graph, final PathPoint[][] pathPoints, final RowInfo[] rows, final int[] trackCounts) {
        for (ConnectorCursor cursor = graph.edges(); cursor.isValid(); cursor.advance()) {
            final Connector edge = cursor.edge();
            final ItemList bends = graph.getBendPoints(edge);
            // The new bend list is built from scratch: for each bend, first the channel points
            // leading into its row, then the bend mapped to its row's final position.
            final ItemList route = new ItemList();
            final PathPoint[] points = pathPoints[edge.getIndex()];
            // points[0] is the source, so bend k pairs with points[k + 1]; this relies on
            // insertBendPoints keeping the graph's bend list and the path array in step.
            int i = 1;
            RowInfo prevRow = points[0].row;
            Point previous = graph.getSourcePoint(edge);
            for (ListCell cell = bends.firstCell(); cell != null; cell = cell.next()) {
                final Point bend = (Point)cell.getValue();
                final PathPoint point = points[i];
                final RowInfo row = point.row;
                this.addRoutePoints(row, prevRow, rows, previous, bend, route, point.track, trackCounts);
                // Even rows in horizontal mode and all rows in vertical mode are only shifted; odd
                // horizontal rows are mirrored the same way applyOffsets mirrors their nodes.
                if (this.horizontal && (row.index & 0x1) == 0x0) {
                    route.add(new Point(bend.x + row.offsetX, bend.y + row.offsetY));
                }
                else if (this.horizontal) {
                    final double y = row.offsetY + row.bounds.y + (row.bounds.y + row.bounds.height - bend.y);
                    final double x = row.bounds.x + row.offsetX + (row.bounds.getMaxX() - bend.x);
                    route.add(new Point(x, y));
                }
                else {
                    route.add(new Point(bend.x + row.offsetX, bend.y + row.offsetY));
                }
                ++i;
                // The unmapped bend is kept as the start of the next segment, since addRoutePoints
                // interpolates in the original coordinates and adds offsets itself.
                previous = bend;
                prevRow = row;
            }
            final Point target = graph.getTargetPoint(edge);
            final PathPoint last = points[points.length - 1];
            final RowInfo lastRow = last.row;
            // The target itself is not added; only channel points are added when it lies in a
            // different row from the last bend.
            if (points[points.length - 1].row != prevRow) {
                this.addRoutePoints(lastRow, prevRow, rows, previous, target, route, last.track, trackCounts);
            }
            graph.setBendPoints(edge, route);
        }
    }
    
    private int[] computeOffsets(final RowInfo[] rows) {
        final int[] trackCounts = new int[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            // A row's crossings are the segments leaving it at its limit, so this counts the
            // tracks in the channel after that row.
            trackCounts[i] = countTracks(rows[i].crossings);
        }
        RowInfo previous = rows[0];
        for (int j = 1; j < rows.length; ++j) {
            final RowInfo current = rows[j];
            // Row indexes are set here as well; rows[0] keeps the index it was created with.
            current.index = j;
            // Rows with negative width keep their offsets. Every other row lines up its left edge
            // with the shifted left edge of the last earlier row that holds something.
            if (!(current.bounds.width < 0.0)) {
                final double dx = previous.bounds.x + previous.offsetX - current.bounds.x;
                double dy;
                if (this.horizontal) {
                    // Horizontal mode needs only nodeSpacing between rows, because the channels
                    // lie beside the rows.
                    dy = previous.bounds.getMaxY() + previous.offsetY - current.bounds.y + this.nodeSpacing;
                }
                else if (trackCounts[j - 1] > 0) {
                    // Vertical mode leaves room below for the previous row's channel. Example:
                    // previous bottom at 200, current top at 0, 3 tracks, edgeSpacing 5 and
                    // nodeSpacing 10 give 200 + 15 - 5 + 20 = 230.
                    dy = previous.offsetY + previous.bounds.getMaxY() - current.bounds.y + trackCounts[j - 1] * this.edgeSpacing - this.edgeSpacing + this.nodeSpacing * 2.0;
                }
                else {
                    dy = previous.offsetY + previous.bounds.getMaxY() - current.bounds.y + this.nodeSpacing;
                }
                current.offsetX = dx;
                current.offsetY = dy;
                previous = current;
            }
        }
        // These shifts run after all rows are aligned, so they do not chain from row to row; in
        // vertical mode each row moves right by the reserve of the previous row's channel.
        if (!this.horizontal) {
            for (int k = 1; k < rows.length; ++k) {
                final int previousIndex = k - 1;
                final RowInfo row = rows[k];
                if (trackCounts[previousIndex] > 0) {
                    row.offsetX += trackCounts[previousIndex] * this.edgeSpacing - this.edgeSpacing + this.nodeSpacing;
                }
            }
        }
        else {
            // In horizontal mode the left channel of odd row l holds its own crossings, and even
            // row l borders the left channel of row l - 1, so both rows beside that channel shift
            // by the same amount.
            for (int l = 1; l < rows.length; ++l) {
                final int trackIndex = (l & 0x1) == 0x1 ? l : (l - 1);
                final RowInfo row = rows[l];
                if (trackCounts[trackIndex] > 0) {
                    row.offsetX += trackCounts[trackIndex] * this.edgeSpacing - this.edgeSpacing + this.nodeSpacing;
                }
            }
        }
        return trackCounts;
    }
    
    private void assignTracks(final RowInfo[] rows) {
        for (int i = 0; i < rows.length; ++i) {
            final RowInfo row = rows[i];
            // After sorting, neighbours with equal crossingY share a track: values 10, 10, 25 give
            // tracks 0, 0, 1.
            row.crossings.sort(new CrossingComparator(this));
            int track = -1;
            double maxY = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            // Starting from MAX_VALUE makes the first crossing open track 0.
            double lastY = Double.MAX_VALUE;
            for (ListCell cell = row.crossings.firstCell(); cell != null; cell = cell.next()) {
                final PathPoint point = (PathPoint)cell.getValue();
                if (lastY != point.crossingY) {
                    ++track;
                    lastY = point.crossingY;
                }
                point.track = track;
                maxY = Math.max(maxY, point.crossingY);
                minY = Math.min(minY, point.crossingY);
            }
            // Rows without crossings keep their bounds.
            if (row.crossings.size() <= 0) {
                continue;
            }
            // The crossing heights are added as zero-width strips at the row's start (the previous
            // row's limit), at its own limit and at the start of the next row, so each row reaches
            // as high and as low as the edges passing its boundaries.
            if (i > 0) {
                Geometry.union(row.bounds, new Rectangle2D.Double(rows[i - 1].limit, minY, 0.0, maxY - minY), row.bounds);
                Geometry.union(row.bounds, new Rectangle2D.Double(row.limit, minY, 0.0, maxY - minY), row.bounds);
            }
            else {
                Geometry.union(row.bounds, new Rectangle2D.Double(row.limit, minY, 0.0, maxY - minY), row.bounds);
            }
            if (i < rows.length - 1) {
                Geometry.union(rows[i + 1].bounds, new Rectangle2D.Double(row.limit, minY, 0.0, maxY - minY), rows[i + 1].bounds);
            }
        }
    }
    
    private void linkSegments(final Graph graph, final PathPoint[][] pathPoints) {
        for (ConnectorCursor cursor = graph.edges(); cursor.isValid(); cursor.advance()) {
            final PathPoint[] points = pathPoints[cursor.edge().getIndex()];
            PathPoint previous = points[0];
            for (int i = 1; i < points.length; ++i) {
                final PathPoint current = points[i];
                // After insertBendPoints a segment moves at most one row, so any change here is a
                // single boundary crossing.
                final int rowDelta = current.row.index - previous.row.index;
                if (rowDelta != 0) {
                    final Point previousPoint = PathPoint.getPoint(previous);
                    final Point currentPoint = PathPoint.getPoint(current);
                    RowInfo row;
                    // The crossing belongs to the lower-indexed row, whose limit the segment
                    // passes, and it is stored on the later point, whose track routeEdges reads.
                    if (rowDelta > 0) {
                        row = previous.row;
                    }
                    else {
                        row = current.row;
                    }
                    current.crossingY = this.interpolateY(currentPoint, previousPoint, row);
                    row.crossings.add(current);
                }
                previous = current;
            }
        }
    }
    
    private void insertBendPoints(final Graph graph, final PathPoint[][] pathPoints, final RowInfo[] rows) {
        for (ConnectorCursor cursor = graph.edges(); cursor.isValid(); cursor.advance()) {
            final Connector edge = cursor.edge();
            PathPoint[] points = pathPoints[edge.getIndex()];
            PathPoint previous = points[0];
            for (int i = 1; i < points.length; ++i) {
                final PathPoint current = points[i];
                int rowDelta = current.row.index - previous.row.index;
                // add a bend on every row boundary that the segment skips
                while (rowDelta > 1 || rowDelta < -1) {
                    // Forward: the bend sits at the previous row's limit with y interpolated
                    // there, and it belongs to the next row. Example: a source in row 0 and a
                    // target in row 3 gain bends at the limits of rows 0 and 1, leaving a last
                    // step of one row.
                    if (rowDelta > 0) {
                        final List list = new ArrayList(Arrays.asList(points));
                        final RowInfo nextRow = rows[previous.row.index + 1];
                        final Point previousPoint = PathPoint.getPoint(previous);
                        final RowInfo previousRow = previous.row;
                        final double y = this.interpolateY(PathPoint.getPoint(current), previousPoint, previousRow);
                        final Point bend = new Point(previousRow.limit, y);
                        previous = new PathPoint(edge, bend, i, (byte)1);
                        previous.row = nextRow;
                        // The new point goes into both the path array and the graph's bend list;
                        // graph bend k is path point k + 1, hence i - 1.
                        list.add(i, previous);
                        final ItemList bends = graph.getBendPoints(edge);
                        bends.add(i - 1, bend);
                        graph.setBendPoints(edge, bends);
                        // Points after the insertion take their new array position as index.
                        for (int j = i + 1; j < list.size(); ++j) {
                            PathPoint.setIndex((PathPoint)list.get(j), j);
                        }
                        points = (PathPoint[])list.toArray(new PathPoint[list.size()]);
                        pathPoints[edge.getIndex()] = points;
                        // The new point becomes previous and i moves past it, so points[i] is the
                        // original current point again.
                        ++i;
                        --rowDelta;
                    }
                    else {
                        final List list = new ArrayList(Arrays.asList(points));
                        // Backward: the bend sits at the limit of the row before the previous
                        // point's row, which is the boundary being crossed, and it belongs to that
                        // row.
                        final RowInfo previousRow = rows[previous.row.index - 1];
                        final Point previousPoint = PathPoint.getPoint(previous);
                        final double y = this.interpolateY(PathPoint.getPoint(current), previousPoint, previousRow);
                        final Point bend = new Point(previousRow.limit, y);
                        previous = new PathPoint(edge, bend, i, (byte)1);
                        previous.row = previousRow;
                        list.add(i, previous);
                        final ItemList bends = graph.getBendPoints(edge);
                        bends.add(i - 1, bend);
                        graph.setBendPoints(edge, bends);
                        for (int j = i + 1; j < list.size(); ++j) {
                            PathPoint.setIndex((PathPoint)list.get(j), j);
                        }
                        points = (PathPoint[])list.toArray(new PathPoint[list.size()]);
                        pathPoints[edge.getIndex()] = points;
                        ++i;
                        ++rowDelta;
                    }
                }
                previous = points[i];
            }
        }
    }
    
    private void assignRowsToNodes(final Graph graph, final RowInfo[] nodeRows, final PathPoint[][] pathPoints) {
        for (NodeCursor cursor = graph.nodes(); cursor.isValid(); cursor.advance()) {
            final Vertex node = cursor.node();
            // Each path endpoint takes its node's row from nodeRows; insertBendPoints and
            // linkSegments compare these rows.
            final RowInfo row = nodeRows[node.getIndex()];
            for (Connector edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                final PathPoint[] points = pathPoints[edge.getIndex()];
                points[points.length - 1].row = row;
            }
            for (Connector edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                pathPoints[edge.getIndex()][0].row = row;
            }
        }
    }
    
    private RowInfo[] layoutRows(final ItemList events, final PathPoint[][] pathPoints, final RowInfo[] nodeRows, final double width) {
        final ArrayList list = new ArrayList();
        final ItemList closedPaths = new ItemList();
        ItemList openPaths = new ItemList();
        double lastPosition = -Double.MAX_VALUE;
        double rowStart = ((SweepItem)events.first()).position;
        double previousReserve = 0.0;
        // The first row; later rows come from createRow.
        RowInfo row = new RowInfo(Double.MAX_VALUE);
        list.add(row);
        // Furthest end position of any item seen so far; while an earlier item still extends past
        // the current position, no cut is made.
        double reach = rowStart;
        for (ListCell cell = events.firstCell(); cell != null; cell = cell.next()) {
            final SweepItem item = (SweepItem)cell.getValue();
            // A cut is considered only at a new position beyond every earlier item's end, so it
            // does not pass through an earlier item.
            if (lastPosition < item.position && item.position > reach) {
                final int tracks = countTracks(openPaths);
                // Room for the channel of the paths that would cross this cut. Example: 3 tracks,
                // edgeSpacing 5 and nodeSpacing 10 reserve 20.
                final double reserve = (tracks > 0) ? (tracks * this.edgeSpacing - this.edgeSpacing + this.nodeSpacing) : 0.0;
                // Usable row length after both channels, clamped to 100 so large reserves or a
                // small width still make progress. Example: width 500 with reserves 20 and 0 gives
                // 480.
                double max = Math.max(width - previousReserve - reserve, 100.0);
                // start new rows until the item fits into the current one
                while (item.position >= rowStart + max) {
                    // The finished row keeps the current open-path list, and sweeping continues on
                    // a new list built from it.
                    final ItemList rowPaths = openPaths;
                    openPaths = new ItemList(openPaths);
                    // Example: rowStart 0, max 480 and an item at 1200 close rows at 480 and 960,
                    // after which 1200 fits below 1440.
                    lastPosition = Math.max(lastPosition, rowStart + max);
                    previousReserve = reserve;
                    rowStart = lastPosition;
                    max = Math.max(Math.max(width - previousReserve - reserve, 100.0), rowStart - item.getEndPosition() + 1.0);
                    row.openPaths = rowPaths;
                    // The limit must be set before createRow, which interpolates crossings at it.
                    row.limit = lastPosition;
                    row = this.createRow(row, list, openPaths, lastPosition);
                }
                // An item that starts inside the row but would run past its end starts a new row
                // at its own position instead.
                if (item.position > rowStart && item.getEndPosition() > rowStart + max) {
                    final ItemList rowPaths = openPaths;
                    openPaths = new ItemList(openPaths);
                    final double position = item.position;
                    previousReserve = reserve;
                    rowStart = position;
                    // A row is created only when the current row's bounds have non-negative
                    // height; otherwise only rowStart moves and the item stays in this row.
                    if (row.bounds.height >= 0.0) {
                        max = Math.max(Math.max(width - previousReserve - reserve, 100.0), rowStart - item.getEndPosition() + 1.0);
                        row.openPaths = rowPaths;
                        row.limit = position;
                        row = this.createRow(row, list, openPaths, position);
                    }
                }
            }
            reach = Math.max(reach, item.getEndPosition());
            lastPosition = item.position;
            // The item then records itself with the current row, the open and closed path lists
            // and nodeRows.
            item.handle(closedPaths, openPaths, row, pathPoints, nodeRows);
        }
        // The last row ends at the last item position.
        row.limit = lastPosition;
        return (RowInfo[])list.toArray(new RowInfo[list.size()]);
    }
    
    private static int countTracks(final ItemList paths) {
        if (paths == null) {
            return 0;
        }
        final ItemList sorted = new ItemList(paths);
        sorted.sort(new CrossingLevelComparator());
        double lastY = -Double.MAX_VALUE;
        int count = 0;
        for (ListCell cell = sorted.firstCell(); cell != null; cell = cell.next()) {
            final PathPoint point = (PathPoint)cell.getValue();
            // Points without a crossing height (-MAX_VALUE) each count as one track, since they
            // would never pass the greater-than test; other points count once per distinct
            // increasing value. Example: -MAX_VALUE, 5, 5, 9 give 3.
            if (point.crossingY == -Double.MAX_VALUE) {
                ++count;
            }
            else if (point.crossingY > lastY) {
                lastY = point.crossingY;
                ++count;
            }
        }
        return count;
    }
    
    private RowInfo createRow(final RowInfo row, final ArrayList list, final ItemList paths, final double start) {
        // Appends a new row and, when paths cross the cut, gives both rows a strip 1 wide that
        // covers the crossing heights.
        final RowInfo next = new RowInfo(Double.MAX_VALUE);
        next.index = list.size();
        list.add(next);
        if (paths.size() > 0) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            // place every open path where it crosses the end of the finished row
            for (ListCell cell = paths.firstCell(); cell != null; cell = cell.next()) {
                final PathPoint point = (PathPoint)cell.getValue();
                final Connector edge = PathPoint.getEdge(point);
                final ItemList edgePoints = ((Graph)edge.getGraph()).getPathPoints(edge);
                final Point location = PathPoint.getPoint(point);
                double interpolateY;
                // The segment leaving the point is used for interpolation: for a source the next
                // point is read at position 1, and for any other point at its index + 2.
                if (PathPoint.getType(point) == 0) {
                    interpolateY = this.interpolateY(location, (Point)edgePoints.get(1), row);
                }
                else {
                    interpolateY = this.interpolateY(location, (Point)edgePoints.get(PathPoint.getIndex(point) + 2), row);
                }
                // Stored on the point so countTracks can size the channel at later cuts.
                point.crossingY = interpolateY;
                min = Math.min(min, interpolateY);
                max = Math.max(max, interpolateY);
            }
            // The finished row reaches the crossing heights at its limit, and the new row at its
            // start.
            Geometry.union(row.bounds, new Rectangle2D.Double(row.limit, min, 1.0, max - min), row.bounds);
            next.bounds.setFrame(start, min, 1.0, max - min);
        }
        return next;
    }
    
    private double interpolateY(final Point point, final Point other, final RowInfo row) {
        double y;
        // Y of the line through point and other at x = row.limit; a vertical segment yields the
        // midpoint of the two y values. Example: other (0, 0), point (100, 50) and limit 40 give
        // 20.
        if (point.x == other.x) {
            y = 0.5 * (other.y + point.y);
        }
        else {
            y = other.y + (point.y - other.y) * (row.limit - other.x) / (point.x - other.x);
        }
        return y;
    }
    
    private void addRoutePoints(final RowInfo row, final RowInfo startRow, final RowInfo[] rows, final Point point, final Point other, final ItemList route, final int track, final int[] trackCounts) {
        // Appends the orthogonal detour an edge takes from startRow to row, one boundary at a time
        // and in final coordinates; nothing is added when both are the same row.
        final int rowDelta = row.index - startRow.index;
        if (rowDelta != 0) {
            // On right-hand channels the position is reserve - track * edgeSpacing beyond the
            // channel edge. Example: 3 tracks with edgeSpacing 5 put tracks 0, 1 and 2 at 10, 5
            // and 0.
            final double trackOffset = track * this.edgeSpacing;
            if (rowDelta > 0) {
                for (int i = startRow.index; i < row.index; ++i) {
                    final RowInfo current = rows[i];
                    final double reserve = trackCounts[i] * this.edgeSpacing - this.edgeSpacing;
                    final double interpolateY = this.interpolateY(point, other, current);
                    final RowInfo next = rows[i + 1];
                    final Rectangle2D.Double currentBounds = current.bounds;
                    // The destination row's parity picks the side: an odd destination means
                    // leaving an even row, so the edge exits right, runs in the channel beside
                    // both rows, and enters the mirrored row at its mirrored limit.
                    if (this.horizontal && (row.index & 0x1) == 0x1) {
                        route.add(new Point(current.limit + current.offsetX, interpolateY + current.offsetY));
                        final double right = Math.max(current.bounds.getMaxX() + current.offsetX + this.nodeSpacing, next.bounds.getMaxX() + next.offsetX + this.nodeSpacing);
                        route.add(new Point(right + reserve - trackOffset, interpolateY + current.offsetY));
                        final double y = next.offsetY + next.bounds.y + (next.bounds.y + next.bounds.height - interpolateY);
                        route.add(new Point(right + reserve - trackOffset, y));
                        route.add(new Point(next.offsetX + next.bounds.x + (next.bounds.getMaxX() - current.limit), y));
                    }
                    else if (this.horizontal) {
                        final double y = currentBounds.y + current.offsetY + (currentBounds.y + currentBounds.height - interpolateY);
                        route.add(new Point(current.bounds.x + current.offsetX + (currentBounds.getMaxX() - current.limit), y));
                        final double left = Math.min(current.bounds.x + current.offsetX - this.nodeSpacing, next.bounds.x + next.offsetX - this.nodeSpacing);
                        route.add(new Point(left - trackOffset, y));
                        final double nextY = interpolateY + next.offsetY;
                        route.add(new Point(left - trackOffset, nextY));
                        route.add(new Point(current.limit + next.offsetX, nextY));
                    }
                    else {
                        // Vertical mode: right from the limit into the channel, down into the gap
                        // below the row, left past the next row's start, to the crossing height,
                        // then right to the next row's shifted start.
                        route.add(new Point(current.limit + current.offsetX, interpolateY + current.offsetY));
                        final double right = currentBounds.getMaxX() + current.offsetX + this.nodeSpacing;
                        route.add(new Point(right + reserve - trackOffset, interpolateY + current.offsetY));
                        final double below = current.offsetY + currentBounds.getMaxY() + this.nodeSpacing + reserve - trackOffset;
                        route.add(new Point(right + reserve - trackOffset, below));
                        route.add(new Point(next.bounds.x + next.offsetX - this.nodeSpacing - trackOffset, below));
                        route.add(new Point(next.bounds.x + next.offsetX - this.nodeSpacing - trackOffset, interpolateY + next.offsetY));
                        route.add(new Point(current.limit + next.offsetX, interpolateY + next.offsetY));
                    }
                }
            }
            else {
                // Backward steps walk the boundaries from startRow down to row, interpolating at
                // the limit of each earlier row.
                for (int j = startRow.index; j > row.index; --j) {
                    final RowInfo current = rows[j];
                    final RowInfo previous = rows[j - 1];
                    final double reserve = trackCounts[j - 1] * this.edgeSpacing - this.edgeSpacing;
                    final double interpolateY = this.interpolateY(other, point, previous);
                    if (this.horizontal) {
                        final Rectangle2D.Double previousBounds = previous.bounds;
                        // Same side choice as above, by the destination row's parity.
                        if ((row.index & 0x1) == 0x1) {
                            final double y = previousBounds.y + previous.offsetY + (previousBounds.y + previousBounds.height - interpolateY);
                            route.add(new Point(previous.limit + current.offsetX, interpolateY + current.offsetY));
                            final double left = Math.min(previous.bounds.x + previous.offsetX, current.bounds.x + current.offsetX);
                            route.add(new Point(left - this.nodeSpacing - trackOffset, interpolateY + current.offsetY));
                            route.add(new Point(left - this.nodeSpacing - trackOffset, y));
                            route.add(new Point(previous.offsetX + previous.bounds.x + (previous.bounds.getMaxX() - previous.limit), y));
                        }
                        else {
                            final double previousY = interpolateY + previous.offsetY;
                            final double y = current.offsetY + current.bounds.y + (current.bounds.y + current.bounds.height - interpolateY);
                            final double right = Math.max(current.bounds.getMaxX() + current.offsetX, previous.bounds.getMaxX() + previous.offsetX);
                            route.add(new Point(current.offsetX + current.limit + current.bounds.getMaxX() - current.limit, y));
                            route.add(new Point(right + this.nodeSpacing + reserve - trackOffset, y));
                            route.add(new Point(right + this.nodeSpacing + reserve - trackOffset, previousY));
                            route.add(new Point(previous.limit + previous.offsetX, previousY));
                        }
                    }
                    else {
                        // Vertical mode backward: left out of the current row, up into the gap
                        // below the earlier row, right past that row's end, to the crossing
                        // height, then back left to its limit.
                        route.add(new Point(previous.limit + current.offsetX, interpolateY + current.offsetY));
                        route.add(new Point(current.bounds.x + current.offsetX - this.nodeSpacing - trackOffset, interpolateY + current.offsetY));
                        final double below = previous.offsetY + previous.bounds.getMaxY() + this.nodeSpacing + reserve - trackOffset;
                        route.add(new Point(current.bounds.x + current.offsetX - this.nodeSpacing - trackOffset, below));
                        route.add(new Point(previous.bounds.getMaxX() + previous.offsetX + this.nodeSpacing + reserve - trackOffset, below));
                        route.add(new Point(previous.bounds.getMaxX() + previous.offsetX + this.nodeSpacing + reserve - trackOffset, interpolateY + previous.offsetY));
                        route.add(new Point(previous.limit + previous.offsetX, interpolateY + previous.offsetY));
                    }
                }
            }
        }
    }
}
