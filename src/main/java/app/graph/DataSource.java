package app.graph;

/**
 * The name some callers use for a {@link DataLookup} that answers a flag for a key.
 */
public interface DataSource extends DataLookup {
}
