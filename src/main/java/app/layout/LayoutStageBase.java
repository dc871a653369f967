package app.layout;

import layout.DelegatingLayouter;
import layout.Layouter;

/**
 * A layout stage: a layouter that runs around a core layouter, its inner layouter.
 */
public abstract class LayoutStageBase extends DelegatingLayouter {
    public Layouter getCoreLayouter() {
        return getInnerLayouter();
    }
}
