package app.layout;

import layout.Graph;

/**
 * One step of a layout run.
 */
public abstract class LayoutStep implements layout.Layouter {
    public abstract boolean canLayout(Graph graph);

    public abstract void doLayout(Graph graph);
}
