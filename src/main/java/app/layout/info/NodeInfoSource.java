package app.layout.info;

import app.geom.Box;
import app.graph.DummyNode;
import java.util.List;

/**
 * Tells what a dummy node stands for: its box, the regions it must keep clear of, its grid size and
 * whether it carries a label.
 */
public abstract class NodeInfoSource {
    protected abstract Box getBounds(DummyNode dummy);

    protected abstract List getBlockedRegions(DummyNode dummy);

    protected abstract double getGridSize(DummyNode dummy);

    protected abstract boolean hasLabel(DummyNode dummy);
}
