package app.layout.penalty;

/**
 * The settings routes are priced by: the cost weights and the minimal distance between edges.
 */
public class RoutingSettings
{
	private final SideValue values = new SideValue();
	private double minimalEdgeDistance;
	private double minDistance;

	/** The weights; getCosts and getPenalties name the same object. */
	public SideValue getPenalties()
	{
		return values;
	}

	public SideValue getCosts()
	{
		return values;
	}

	public double getMinimalEdgeDistance()
	{
		return minimalEdgeDistance;
	}

	public void setMinimalEdgeDistance(double distance)
	{
		minimalEdgeDistance = distance;
	}

	/** The distance kept between nodes and edges. */
	public double getMinDistance()
	{
		return minDistance;
	}

	public void setMinDistance(double distance)
	{
		minDistance = distance;
	}
}
