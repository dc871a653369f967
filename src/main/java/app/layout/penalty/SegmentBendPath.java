/*
 * Builds a bend path from a source route segment to a target segment. It takes its position, kind
 * and side from the source segment, and derives margin, spacing, priority and a bounding box from
 * the source segment's length and both extents. The source segment's orientation, together with
 * isFalling or isRising, decides which way the box extends. Edge lists come from both segments,
 * and getEdgeRef places two points offset from the bend position by the weight.
 */
package app.layout.penalty;

import app.base.ItemList;
import app.geom.LineSegment;
import app.geom.Point;
import app.geom.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class SegmentBendPath extends PortPoint {

    /**
     * The source segment.
     */
    private RouteSegment source;

    /**
     * The target segment.
     */
    private RouteSegment target;


    /**
     * The bounding box, i.e. the region where this bend path can lie.
     */
    private Rectangle bounds;

    /**
     * Creates a new bend path between two segments.
     * @param source The source segment.
     * @param target The target segment.
     * @param marked Whether this path is marked.
     */
    public SegmentBendPath(RouteSegment source, RouteSegment target, boolean marked){
        super(source.getKind(), source.getXPos(), source.getYPos(), source.getSide());
        this.source = source;
        this.target = target;
        setMarked(marked);

        final LineSegment sSeg = source.segment;
        final double sourceRoutingLength = sSeg.length();
        // Example: a source segment of length 40 and a target extent of 10 give a margin of 30; a
        // source extent of 25 becomes the spacing.
        final double targetRoutingLength = sourceRoutingLength - target.getExtent();
        setMargin(targetRoutingLength);

        final double maxSourceLength = source.getExtent();
        setSpacing(maxSourceLength);

        // This can be negative. With the numbers above it is 25 - 30 = -5, which shrinks the box's
        // extent across the segment to 40 - 5 = 35.
        final double segmentShift = maxSourceLength - targetRoutingLength;

        // determine the priority of the bendpath
        setPriority(Math.max(targetRoutingLength, Math.min(maxSourceLength, sourceRoutingLength / 2.0)));

        // For a horizontal source segment the box spans the segment's x range, and its vertical
        // placement depends on isFalling.
        if (SegmentTest.isHorizontal(sSeg)) {
            final double segXmin = Math.min(sSeg.getFirstEndPoint().getX(),
                    sSeg.getSecondEndPoint().getX());


            if(isFalling()){
                bounds = new Rectangle(segXmin, getYPos() - maxSourceLength, sourceRoutingLength, sourceRoutingLength + segmentShift);
            }else{
                bounds = new Rectangle(segXmin, getYPos() - sourceRoutingLength + targetRoutingLength, sourceRoutingLength, sourceRoutingLength + segmentShift);
            }
        }
        else{
            final double segYmin = Math.min(sSeg.getFirstEndPoint().getY(),
                    sSeg.getSecondEndPoint().getY());

            // For a vertical source segment the roles swap: the box spans the segment's y range,
            // and isRising picks the x offset.
            if(isRising()){
                bounds = new Rectangle(getXPos() - maxSourceLength, segYmin, sourceRoutingLength + segmentShift, sourceRoutingLength);
            }else {
                bounds = new Rectangle(getXPos() - sourceRoutingLength + targetRoutingLength, segYmin, sourceRoutingLength + segmentShift, sourceRoutingLength);
            }
        }

    }

    /**
     * Get the bounds of this object
     */
    public Rectangle getBounds(){
        return bounds;
    }

    /**
     * Gets the payload.
     */
    public Object getPayload(){
        return  source.getPayload();
    }

    /**
     * Gets the edges contained in this path
     */
    public List getEdges() {
        final List sEvs = source.getEdges();
        final List tEvs = target.getEdges();
        // When one list is empty, the other segment's list object is returned as is, and no new
        // list is built.
        if (sEvs.isEmpty()) {
            return tEvs;
        }
        if (tEvs.isEmpty()) {
            return sEvs;
        }
        final List eds = new ArrayList(sEvs.size() + tEvs.size());
        eds.addAll(sEvs);
        eds.addAll(tEvs);
        return eds;
    }

    public ItemList getEdgeRef() {
        ItemList points = new ItemList();
        final double sRLen = getWeight();

        final double x = getXPos();
        final double y = getYPos();
        final LineSegment sSeg = source.segment;
        // The target offset is the weight less the source segment's length, so it may be negative.
        final double tRLen = sRLen - sSeg.length();
        if (SegmentTest.isHorizontal(sSeg)) {
            points.add(new Point(x, y + (isFalling() ? -sRLen : sRLen)));
            points.add(new Point(target.getXPos(),
                    y + (isFalling() ? -tRLen : tRLen)));
            if (!EdgeCostBase.debug) {
                return points;
            }
        }
        points.add(new Point(x + (isRising() ? -sRLen : sRLen), y));
        points.add(new Point(x + (isRising() ? -tRLen : tRLen), target.getYPos()));
        return points;
    }
}
