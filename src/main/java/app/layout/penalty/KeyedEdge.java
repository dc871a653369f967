package app.layout.penalty;

import app.graph.Connector;

/**
 * An edge with the key it is sorted by.
 */
class KeyedEdge
{
	private final Connector edge;
	private final Key key;

	KeyedEdge(Connector edge, Comparable sortKey)
	{
		this.edge = edge;
		this.key = new Key(sortKey);
	}

	Connector getEdge()
	{
		return edge;
	}

	Key getKey()
	{
		return key;
	}

	/** A key whose sort key compares in natural order. */
	static class Key
	{
		private final Comparable sortKey;

		Key(Comparable sortKey)
		{
			this.sortKey = sortKey;
		}

		Comparable sortKey()
		{
			return sortKey;
		}
	}
}
