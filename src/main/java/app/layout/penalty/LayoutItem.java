package app.layout.penalty;

/**
 * The routing settings of one edge.
 */
public class LayoutItem
{
	private double minimumLength = 10;
	private double preferredLength = 20;
	private double sourceDistance = 10;
	private double targetDistance = 10;
	private int routingStyle;
	private byte sourceMode;
	private byte targetMode;
	private boolean straight;
	private boolean monotonic;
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

	public void setMinimumLength(double length)
	{
		minimumLength = length;
	}

	/** The length of the diagonal piece that replaces a bend of a polyline route. */
	double getPreferredLength()
	{
		return preferredLength;
	}

	public void setPreferredLength(double length)
	{
		preferredLength = length;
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

	public void setSourceMode(byte mode)
	{
		sourceMode = mode;
	}

	byte getTargetMode()
	{
		return targetMode;
	}

	public void setTargetMode(byte mode)
	{
		targetMode = mode;
	}

	/** A straight edge gets no bends. */
	boolean isStraight()
	{
		return straight;
	}

	public void setStraight(boolean straight)
	{
		this.straight = straight;
	}

	/** A monotonic route never heads away from its target. */
	boolean isMonotonic()
	{
		return monotonic;
	}

	public void setMonotonic(boolean monotonic)
	{
		this.monotonic = monotonic;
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

	public Options getOptions()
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
		copy.minimumLength = minimumLength;
		copy.preferredLength = preferredLength;
		copy.routingStyle = routingStyle;
		copy.sourceMode = sourceMode;
		copy.targetMode = targetMode;
		copy.straight = straight;
		copy.monotonic = monotonic;
		copy.minFirstSegmentLength = minFirstSegmentLength;
		copy.minLastSegmentLength = minLastSegmentLength;
		copy.maximumDuration = maximumDuration;
		copy.options.margin = options.margin;
		copy.penaltySettings = penaltySettings;
		return copy;
	}

	/** A copy priced by the given weights, as a router prices each edge by its settings' costs. */
	LayoutItem pricedBy(SideValue costs)
	{
		LayoutItem copy = createCopy();
		copy.penaltySettings = costs;
		return copy;
	}

	/**
	 * Further options of an edge.
	 */
	public static class Options
	{
		private double margin;

		/** The room kept free around the edge; a positive margin widens the router's spacing. */
		double getMargin()
		{
			return margin;
		}

		public void setMargin(double margin)
		{
			this.margin = margin;
		}
	}
}
