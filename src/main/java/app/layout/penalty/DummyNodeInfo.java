/*
 * Answers NodeInfoSource queries for a dummy node by looking up its vertex in two value maps: one
 * holds blocked-region lists, the other label info whose bounds and label visibility serve
 * getBounds and hasLabel. Grid size comes from the shared grid's spacing, or 0 when no grid was
 * given.
 */
package app.layout.penalty;

import app.geom.Box;
import app.graph.DummyNode;
import app.graph.ValueMap;
import app.graph.Vertex;
import app.layout.info.NodeInfoSource;
import java.util.List;

/**
 * Adapts from layout-specific classes to the dummy node info.
 */
class DummyNodeInfo extends NodeInfoSource
{
	private final ValueMap dummy2BlockedRegions;
	private final ValueMap dummy2LabelInfo;
	private final Grid grid;

	DummyNodeInfo(ValueMap dummy2BlockedRegions, Grid grid, ValueMap dummy2LabelInfo)
	{
		this.dummy2BlockedRegions = dummy2BlockedRegions;
		this.grid = grid;
		this.dummy2LabelInfo = dummy2LabelInfo;
	}

	protected Box getBounds(DummyNode dummy)
	{
		LabelInfo info = getLabelInfo(dummy.getVertex());
		return info == null ? null : info.bounds;
	}

	protected List getBlockedRegions(DummyNode dummy)
	{
		return (List)dummy2BlockedRegions.get(dummy.getVertex());
	}

	protected double getGridSize(DummyNode dummy)
	{
		return grid == null ? 0 : grid.getSpacing();
	}

	protected boolean hasLabel(DummyNode dummy)
	{
		// A vertex with no label info counts as unlabelled, and so does one whose label is not
		// visible.
		LabelInfo info = getLabelInfo(dummy.getVertex());
		return info != null && info.getLabel().isVisible();
	}

	private LabelInfo getLabelInfo(Vertex dummy)
	{
		return (LabelInfo)dummy2LabelInfo.get(dummy);
	}

}
