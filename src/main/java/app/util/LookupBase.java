package app.util;

/**
 * The name some callers use for {@link DataAdapter}.
 */
public abstract class LookupBase extends DataAdapter {
}
