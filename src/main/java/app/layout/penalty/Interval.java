package app.layout.penalty;

/**
 * A closed interval [min, max] on one axis. Equal bounds make equal intervals.
 */
class Interval
{
	private final double min;
	private final double max;

	Interval(double min, double max)
	{
		this.min = min;
		this.max = max;
	}

	double getMin()
	{
		return min;
	}

	double getMax()
	{
		return max;
	}

	double getSize()
	{
		return max - min;
	}

	double getLength()
	{
		return max - min;
	}

	boolean contains(double value)
	{
		return value >= min && value <= max;
	}

	/**
	 * True if the two intervals overlap or lie less than eps apart.
	 */
	boolean intersects(Interval other, double eps)
	{
		return other.min < max + eps && min < other.max + eps;
	}

	/**
	 * True if the other interval lies within this one.
	 */
	boolean covers(Interval other)
	{
		return min <= other.min && other.max <= max;
	}

	boolean overlaps(Interval other)
	{
		return other.min <= max && min <= other.max;
	}

	/**
	 * Distance from the value to the nearest end, 0 inside.
	 */
	double distanceTo(double value)
	{
		return value < min ? min - value : value > max ? value - max : 0;
	}

	public boolean equals(Object o)
	{
		return o instanceof Interval && ((Interval)o).min == min && ((Interval)o).max == max;
	}

	public int hashCode()
	{
		return Double.hashCode(min) * 31 + Double.hashCode(max);
	}
}
