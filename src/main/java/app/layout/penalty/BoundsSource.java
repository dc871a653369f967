package app.layout.penalty;

import app.geom.BoundsBuilder;
import app.geom.BoundsProvider;
import app.geom.Box;
import layout.Graph;

/**
 * Bounds provider that delegates to a bounds builder.
 */
class BoundsSource implements BoundsProvider
{
	/**
	 * Graph this source belongs to.
	 */
	private final Graph graph;
	/**
	 * Builds the bounding box.
	 */
	private final BoundsBuilder builder;

	private BoundsSource(Graph graph, BoundsBuilder builder)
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

	static BoundsSource create(Graph graph, BoundsBuilder builder)
	{
		return new BoundsSource(graph, builder);
	}

	/**
	 * Static accessors give package code the fields without adding instance methods.
	 */
	static BoundsBuilder getBuilder(BoundsSource source)
	{
		return source.builder;
	}

	static Graph getGraph(BoundsSource source)
	{
		return source.graph;
	}

}
