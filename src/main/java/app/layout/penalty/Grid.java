package app.layout.penalty;

/**
 * A grid that routes snap to.
 */
class Grid
{
	private final double spacing;

	Grid(double spacing)
	{
		this.spacing = spacing;
	}

	double getSpacing()
	{
		return spacing;
	}
}
