package app.layout.penalty;

import app.geom.Box;

/**
 * A label placed at a node: its box and the label itself.
 */
class LabelInfo
{
	final Box bounds;
	private final Label label;

	LabelInfo(Box bounds, Label label)
	{
		this.bounds = bounds;
		this.label = label;
	}

	Label getLabel()
	{
		return label;
	}

	/** A label that may be hidden. */
	interface Label
	{
		boolean isVisible();
	}
}
