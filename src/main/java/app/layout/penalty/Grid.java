package app.layout.penalty;

/**
 * A grid that routes snap to.
 */
public class Grid
{
	private final double spacing;

	public Grid(double spacing)
	{
		this.spacing = spacing;
	}

	double getSpacing()
	{
		return spacing;
	}
}
