package app.layout.penalty;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectors that carry one signal, so their routes may share their way.
 */
class Net
{
	private final int id;
	private final List connectors = new ArrayList();

	Net(int id)
	{
		this.id = id;
	}

	int getId()
	{
		return id;
	}

	/** A net of one connector has nothing to share. */
	boolean isTrivial()
	{
		return connectors.size() < 2;
	}

	List getConnectors()
	{
		return connectors;
	}
}
