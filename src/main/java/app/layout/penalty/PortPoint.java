/*
 * Abstract point at a fixed position, with a kind byte matched against the four TYPE constants,
 * plus mutable margin, spacing, weight, priority and a marked flag. The kind sets the sign of the
 * offsets: outer and inner coordinates move the point by margin or spacing, toward smaller x for
 * rising kinds and smaller y for falling kinds, otherwise toward larger values. Subclasses supply
 * getEdgeRef; payload and edges default to null and an empty list.
 */
package app.layout.penalty;

import app.geom.Locatable;
import app.geom.Segment;
import app.graph.Connector;
import app.graph.GraphItem;
import app.graph.Vertex;
import java.util.Collections;
import java.util.List;

abstract class PortPoint implements Locatable {
    public final static byte TYPE_START = 0;
    public final static byte TYPE_START_END = 1;
    public final static byte TYPE_END = 2;
    public final static byte TYPE_INTERIOR = 3;
    private final Connector node;
    private final double xPos;
    private final double yPos;
    private final byte kind;
    private double margin;
    private double spacing;
    private double weight;
    private double priority;
    private boolean marked;
    double tempValue;
    Vertex hostNode;

    protected PortPoint(Connector node, double xPos, double yPos, byte kind) {
        this.node = node;
        this.xPos = xPos;
        this.yPos = yPos;
        this.kind = kind;
    }

    public byte getKind() {
        return kind;
    }

    /**
     * Kinds 1 and 3 are rising, 0 and 1 falling, 1 and 2 split, so kind 1 is all three.
     */
    public boolean isRising() {
        return (kind == PortPoint.TYPE_START_END)
               || (kind == PortPoint.TYPE_INTERIOR);
    }

    public boolean isFalling() {
        return (kind == PortPoint.TYPE_START)
               || (kind == PortPoint.TYPE_START_END);
    }

    public boolean isSplit() {
        return (kind == PortPoint.TYPE_START_END)
               || (kind == PortPoint.TYPE_END);
    }

    public Connector getNode() {
        return node;
    }

    public double getXPos() {
        return xPos;
    }

    public double getYPos() {
        return yPos;
    }

    /**
     * Example: kind 1 at (100, 50) with margin 4 gives outer (96, 46); kind 2 gives (104, 54).
     */
    public double getOuterX() {
        return isRising() ? xPos - margin : xPos + margin;
    }

    public double getOuterY() {
        return isFalling() ? yPos - margin : yPos + margin;
    }

    public double getInnerX() {
        return isRising() ? xPos - spacing : xPos + spacing;
    }

    public double getInnerY() {
        return isFalling() ? yPos - spacing : yPos + spacing;
    }

    protected double getMargin() {
        return margin;
    }

    protected void setMargin(double extrema) {
        this.margin = extrema;
    }

    protected double getSpacing() {
        return spacing;
    }

    protected void setSpacing(double linkSpacing) {
        this.spacing = linkSpacing;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getPriority() {
        return priority;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }

    public Object getPayload() {
        return null;
    }

    public List getEdges() {
        return Collections.EMPTY_LIST;
    }

    public boolean isMarked() {
        return marked;
    }

    protected void setMarked(boolean b) {
        marked = b;
    }

    public abstract GraphItem getEdgeRef();

    /**
     * Returns 0 when only p2's minimum x is below p1's start x, 1 when that and p1's minimum y
     * below p2's start y both hold, 3 when only the second holds and 2 when neither; both tests
     * use a tolerance of 1e-6.
     */
    public static byte compareDirection(Segment p1, Segment p2) {
        boolean leftLower
                = Math.min(p2.getStart().x, p2.getEnd().x) + 1e-06 < p1.getStart().x;

        boolean rightLower
                = Math.min(p1.getStart().y, p1.getEnd().y) + 1e-06 < p2.getStart().y;

        if (leftLower && !rightLower) {
            return 0;
        } else if (leftLower) {
            return 1;
        } else if (!rightLower) {
            return 2;
        } else {
            return 3;
        }
    }

    static double marginOf(PortPoint pt) {
        return pt.margin;
    }
}
