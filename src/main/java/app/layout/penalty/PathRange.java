package app.layout.penalty;

/**
 * A closed interval [min, max] on a line at a fixed position: with vertical set the line is x = position and
 * the interval spans y, otherwise the line is y = position and the interval spans x.
 */
public class PathRange
{
	private static final double EPS = 1e-6;
	private final double min;
	private final double max;
	private final double position;
	private final boolean vertical;

	PathRange(double location, double position, boolean vertical)
	{
		this(location, location, position, vertical);
	}

	PathRange(double min, double max, double position, boolean vertical)
	{
		this.min = min;
		this.max = max;
		this.position = position;
		this.vertical = vertical;
	}

	double getMin()
	{
		return min;
	}

	double getMax()
	{
		return max;
	}

	double getStart()
	{
		return min;
	}

	double getEnd()
	{
		return max;
	}

	double getPosition()
	{
		return position;
	}

	double getLocation()
	{
		return position;
	}

	double getCoordinate()
	{
		return position;
	}

	double getLevel()
	{
		return position;
	}

	boolean isVertical()
	{
		return vertical;
	}

	/** The cost terms' name for the same flag as isVertical: the range spans y. */
	boolean isHorizontal()
	{
		return vertical;
	}

	double getLength()
	{
		return max - min;
	}

	double getDistance()
	{
		return max - min;
	}

	double getCenter()
	{
		return (min + max) / 2;
	}

	Interval getInterval()
	{
		return new Interval(min, max);
	}

	/** True if the intervals share a point. */
	boolean overlaps(PathRange other)
	{
		return other.min <= max + EPS && min <= other.max + EPS;
	}

	boolean matches(PathRange other, double eps)
	{
		return vertical == other.vertical && Math.abs(position - other.position) <= eps
				&& Math.abs(min - other.min) <= eps && Math.abs(max - other.max) <= eps;
	}

	boolean coincides(PathRange other)
	{
		return matches(other, EPS);
	}

	boolean isSame(PathRange other)
	{
		return coincides(other);
	}

	/** True if both lie on the same line. */
	boolean isAligned(PathRange other)
	{
		return vertical == other.vertical && Math.abs(position - other.position) <= EPS;
	}

	/** The gap between the two intervals, 0 where they overlap. */
	double distanceTo(PathRange other)
	{
		return Math.max(0, Math.max(other.min - max, min - other.max));
	}

	/** The length of an orthogonal route between the centres of the two ranges. */
	double lengthTo(PathRange other)
	{
		return Math.abs(getX() - other.getX()) + Math.abs(getY() - other.getY());
	}

	private double getX()
	{
		return vertical ? position : getCenter();
	}

	private double getY()
	{
		return vertical ? getCenter() : position;
	}

	/**
	 * The common part of the two intervals, on b's line; where they do not meet, the point of b closest to a.
	 */
	static PathRange intersect(PathRange a, PathRange b)
	{
		double lo = Math.max(a.min, b.min);
		double hi = Math.min(a.max, b.max);
		if (lo > hi)
		{
			lo = hi = a.max < b.min ? b.min : b.max;
		}
		return new PathRange(lo, hi, b.position, b.vertical);
	}

	/** The union of two overlapping ranges on one line, or null. */
	static PathRange merge(PathRange a, PathRange b)
	{
		if (!a.isAligned(b) || !a.overlaps(b))
		{
			return null;
		}
		return new PathRange(Math.min(a.min, b.min), Math.max(a.max, b.max), a.position, a.vertical);
	}

	/** True if the range lies on the line of a border of the cell and meets it. */
	static boolean touches(LayoutNode node, PathRange range)
	{
		if (range.vertical)
		{
			return (Math.abs(range.position - node.getMinX()) <= EPS || Math.abs(range.position - node.getMaxX()) <= EPS)
					&& range.min <= node.getMaxY() + EPS && range.max >= node.getMinY() - EPS;
		}
		return (Math.abs(range.position - node.getMinY()) <= EPS || Math.abs(range.position - node.getMaxY()) <= EPS)
				&& range.min <= node.getMaxX() + EPS && range.max >= node.getMinX() - EPS;
	}

	public String toString()
	{
		return "[" + min + "," + max + (vertical ? "]@x=" : "]@y=") + position;
	}
}
