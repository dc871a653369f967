package layout;

/**
 * Something that lays out a graph.
 */
public interface Layouter {
    boolean canLayout(Graph graph);

    void doLayout(Graph graph);
}
