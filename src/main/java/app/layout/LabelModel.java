package app.layout;

import app.geom.Rect;

/**
 * A label the router keeps clear of: its box, the side of its node it prefers (1 = north,
 * 2 = east, 4 = south, 8 = west, 255 = none) and the weight of crossing it.
 * Node labels are looked up on the graph under NODE_LABELS (node to List of LabelModel), edge
 * labels under SOURCE_LABELS and TARGET_LABELS (connector to List of LabelModel).
 */
public class LabelModel implements LayoutItem {
    public static final Object NODE_LABELS = "LabelModel.NODE_LABELS";
    public static final Object SOURCE_LABELS = "LabelModel.SOURCE_LABELS";
    public static final Object TARGET_LABELS = "LabelModel.TARGET_LABELS";

    private final Rect bounds;
    private final int side;
    private final double weight;

    public LabelModel(Rect bounds, int side, double weight) {
        this.bounds = bounds;
        this.side = side;
        this.weight = weight;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getSide() {
        return side;
    }

    public double getWeight() {
        return weight;
    }
}
