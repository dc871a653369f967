package app.layout.penalty;

/**
 * The routing settings of one edge.
 */
public class LayoutItem
{
	private final double minimumLength = 10;
	private final double preferredLength = 20;
	private double sourceDistance = 10;
	private double targetDistance = 10;
	private int routingStyle;
	private final byte sourceMode = 0;
	private byte targetMode;
	private final boolean straight = false;
	private final boolean monotonic = false;
	private double minFirstSegmentLength;
	private double minLastSegmentLength;
	private long maximumDuration = 60000;
	private Options options = new Options();
	private SideValue penaltySettings = new SideValue();

	/** The shortest length of a diagonal piece of a polyline route. */
	double getMinimumLength()
	{
		return minimumLength;
	}

	/** The length of the diagonal piece that replaces a bend of a polyline route. */
	double getPreferredLength()
	{
		return preferredLength;
	}

	/** The length of a polyline route's first piece that stays straight. */
	double getSourceDistance()
	{
		return sourceDistance;
	}

	void setSourceDistance(double distance)
	{
		sourceDistance = distance;
	}

	double getTargetDistance()
	{
		return targetDistance;
	}

	void setTargetDistance(double distance)
	{
		targetDistance = distance;
	}

	/** 0 orthogonal, 2 polyline. */
	int getRoutingStyle()
	{
		return routingStyle;
	}

	public void setRoutingStyle(int style)
	{
		routingStyle = style;
	}

	/** 1 keeps the source end where it is. */
	byte getSourceMode()
	{
		return sourceMode;
	}

	byte getTargetMode()
	{
		return targetMode;
	}

	void setTargetMode(byte mode)
	{
		targetMode = mode;
	}

	/** A straight edge gets no bends. */
	boolean isStraight()
	{
		return straight;
	}

	/** A monotonic route never heads away from its target. */
	boolean isMonotonic()
	{
		return monotonic;
	}

	double getMinFirstSegmentLength()
	{
		return minFirstSegmentLength;
	}

	public void setMinFirstSegmentLength(double length)
	{
		minFirstSegmentLength = length;
	}

	double getMinLastSegmentLength()
	{
		return minLastSegmentLength;
	}

	public void setMinLastSegmentLength(double length)
	{
		minLastSegmentLength = length;
	}

	/** The time in milliseconds after which the search for the edge's route gives up. */
	long getMaximumDuration()
	{
		return maximumDuration;
	}

	public void setMaximumDuration(long duration)
	{
		maximumDuration = duration;
	}

	Options getOptions()
	{
		return options;
	}

	SideValue getPenaltySettings()
	{
		return penaltySettings;
	}

	/** The names NodeCornerPenalty and PortConflictPenalty use for the margin and the settings. */
	double getMargin() { return options.getMargin(); }
	SideValue getSettings() { return penaltySettings; }

	/** A copy whose options are its own. */
	LayoutItem createCopy()
	{
		LayoutItem copy = new LayoutItem();
		copy.sourceDistance = sourceDistance;
		copy.targetDistance = targetDistance;
		copy.routingStyle = routingStyle;
		copy.targetMode = targetMode;
		copy.minFirstSegmentLength = minFirstSegmentLength;
		copy.minLastSegmentLength = minLastSegmentLength;
		copy.maximumDuration = maximumDuration;
		copy.options.margin = options.margin;
		copy.penaltySettings = penaltySettings;
		return copy;
	}

	/**
	 * Further options of an edge.
	 */
	static class Options
	{
		private double margin;

		/** The room kept free around the edge; a positive margin widens the router's spacing. */
		double getMargin()
		{
			return margin;
		}

		void setMargin(double margin)
		{
			this.margin = margin;
		}
	}
}
