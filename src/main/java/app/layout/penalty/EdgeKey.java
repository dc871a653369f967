package app.layout.penalty;

import app.graph.Connector;

/**
 * Identifies a connector by its unordered pair of end nodes, so parallel connectors share a key.
 */
class EdgeKey
{
	private final Object first;
	private final Object second;

	EdgeKey(Connector connector)
	{
		boolean ordered = connector.getSource().getIndex() <= connector.getTarget().getIndex();
		first = ordered ? connector.getSource() : connector.getTarget();
		second = ordered ? connector.getTarget() : connector.getSource();
	}

	public boolean equals(Object o)
	{
		return o instanceof EdgeKey && ((EdgeKey)o).first == first && ((EdgeKey)o).second == second;
	}

	public int hashCode()
	{
		return System.identityHashCode(first) * 31 + System.identityHashCode(second);
	}
}
