package app.layout;

/**
 * Keys of the lookups a layout run reads: the port of each edge's source and target, and the selection.
 */
public final class LayoutKeys {
    public static final Object SOURCE_KEY = "LayoutKeys.SOURCE_KEY";
    public static final Object TARGET_KEY = "LayoutKeys.TARGET_KEY";
    public static final Object SELECTION_KEY = "LayoutKeys.SELECTION_KEY";
}
