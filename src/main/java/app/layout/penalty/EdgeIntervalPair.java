/*
 * Pairs a connector key with one interval for use as a hash key; pairs match when keys are equal
 * and intervals have equal bounds or are both null.
 */
package app.layout.penalty;

import java.util.Objects;

/**
 * A connector key with one interval of its route.
 */
class EdgeIntervalPair
{
	private final EdgeKey key;
	private final Interval interval;

	EdgeIntervalPair(EdgeKey key, Interval interval)
	{
		this.key = key;
		this.interval = interval;
	}

	public boolean equals(Object o)
	{
		return o instanceof EdgeIntervalPair && key.equals(((EdgeIntervalPair)o).key)
				&& Objects.equals(interval, ((EdgeIntervalPair)o).interval);
	}

	public int hashCode()
	{
		// A null interval hashes as 0, matching equals, which treats two null intervals as equal.
		return key.hashCode() * 31 + Objects.hashCode(interval);
	}
}
