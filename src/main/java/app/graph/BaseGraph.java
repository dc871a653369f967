package app.graph;

/**
 * The name some callers use for a {@link Graph}.
 */
public interface BaseGraph {
}
