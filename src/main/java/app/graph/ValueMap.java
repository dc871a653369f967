package app.graph;

/**
 * The name some callers use for a {@link DataLookup}.
 */
public interface ValueMap extends DataLookup {
}
