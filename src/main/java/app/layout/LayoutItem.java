package app.layout;

/**
 * Something placed with an edge that its route keeps clear of, such as a label.
 */
public interface LayoutItem {
}
