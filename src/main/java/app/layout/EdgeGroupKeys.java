package app.layout;

/**
 * Keys of the lookups that group edges at their source or at their target; edges with equal values are
 * routed together.
 */
public final class EdgeGroupKeys {
    public static final Object SOURCE_GROUP = "EdgeGroupKeys.SOURCE_GROUP";
    public static final Object TARGET_GROUP = "EdgeGroupKeys.TARGET_GROUP";
}
