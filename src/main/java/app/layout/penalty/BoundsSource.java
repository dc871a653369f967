package app.layout.penalty;

import app.geom.BoundsBuilder;
import app.geom.BoundsProvider;
import app.geom.Box;
import app.graph.Connector;

/**
 * Bounds provider that delegates to a bounds builder.
 */
class BoundsSource implements BoundsProvider
{
	/**
	 * Connector this source belongs to.
	 */
	private final Connector graph;
	/**
	 * Builds the bounding box.
	 */
	private final BoundsBuilder builder;

	private BoundsSource(Connector graph, BoundsBuilder builder)
	{
		this.graph = graph;
		this.builder = builder;
	}

	/**
	 * Builds a new box on every call; nothing is cached here.
	 */
	public Box getBounds()
	{
		return builder.build();
	}

	/**
	 * Static accessors give package code the fields without adding instance methods.
	 */
	static BoundsBuilder getBuilder(BoundsSource source)
	{
		return source.builder;
	}

	static Connector getGraph(BoundsSource source)
	{
		return source.graph;
	}

}
