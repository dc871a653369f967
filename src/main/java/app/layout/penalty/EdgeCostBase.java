/*
 * Base for route cost terms. The search gives a term the current segment context and layout
 * config, then calls hook methods around each segment and cost methods for each state or move.
 * Every hook defaults to doing nothing or returning zero, so a term overrides only what it needs.
 * Per-move costs flow from apply to penalizeEdge to fillCosts, which writes one pointCost per
 * candidate range into the caller's values array. The penalty-recording names all forward to
 * recordPenalty, which is empty here.
 */
package app.layout.penalty;

import java.util.List;

public abstract class EdgeCostBase
{
	/**
	 * Counts the segments of the current fillCosts call not yet costed; it is set to the array
	 * length and decremented after each entry.
	 */
	private int remaining;
	private LayoutConfig graph;
	private ChangeContext segment;
	private PathSearch router;

	public static boolean debug = false;

	protected LayoutConfig getGraph()
	{
		return graph;
	}

	protected ChangeContext getSegment()
	{
		return segment;
	}

	protected void setGraph(LayoutConfig graph)
	{
		this.graph = graph;
	}

	protected void setSegment(ChangeContext segment)
	{
		this.segment = segment;
	}

	//          Hook Methods          //

	protected void startSegment(ChangeContext segment)
	{
	}

	protected void beginSegment(ChangeContext segment)
	{
	}

	protected void collectCandidates(List results)
	{
	}

	protected double cost(PathState state)
	{
		return 0;
	}

	protected double pointCost(PathState value, LayoutNode node, PathRange range, EdgeRef blockers, double baseValue)
	{
		return 0;
	}

	protected double extraCost(PathState node)
	{
		return 0;
	}

	/**
	 * The arrays are parallel: entry i of segments, blockers and baseValues produces values[i], so
	 * blockers, values and baseValues must be at least as long as segments.
	 */
	void fillCosts(PathState source, LayoutNode node, PathRange[] segments, EdgeRef[] blockers, double[] values, double[] baseValues)
	{
		remaining = segments.length;
		for (int i = 0; i < segments.length; i++)
		{
			values[i] = pointCost(source, node, segments[i], blockers[i], baseValues[i]);
			remaining--;
			if (debug)
				break ;
		}
	}

	protected boolean accepts(PathState newState)
	{
		return true;
	}

	protected void endSegment(ChangeContext segment)
	{
	}

	protected void endVertex(RoutePath edge)
	{
	}

	protected void checkSegment(ChangeContext segment)
	{
	}

	protected void closeSegment(ChangeContext segment)
	{
	}

	protected void finishSegment(ChangeContext segment)
	{
	}

	protected void visit(Visit visit)
	{
	}

	/**
	 * Clears the graph and segment references; subclasses that override this clear their own state
	 * and call super.
	 */
	protected void reset()
	{
		graph = null;
		segment = null;
	}

	void recordPenalty(String id, double value, boolean mustAdd)
	{
	}

	void recordPenalty2(String id, double value, boolean mustAdd)
	{
	}

	void recordPenalties(String id, double[] penalties, boolean mustAdd)
	{
	}

	//          Names the subclasses use          //

	/**
	 * The search calls this once per expansion; it runs penalizeEdge, which runs fillCosts, so a
	 * subclass overrides whichever of the three it names and calls super to reach pointCost.
	 */
	void apply(PathState source, LayoutNode node, PathRange[] segments, EdgeRef[] blockers, double[] values, double[] baseValues)
	{
		penalizeEdge(source, node, segments, blockers, values, baseValues);
	}

	void penalizeEdge(PathState source, LayoutNode node, PathRange[] segments, EdgeRef[] blockers, double[] values, double[] baseValues)
	{
		fillCosts(source, node, segments, blockers, values, baseValues);
	}

	void logPenalty(String id, double value, boolean mustAdd) { recordPenalty(id, value, mustAdd); }

	void recordEdgePenalty(String id, double value, boolean mustAdd) { recordPenalty(id, value, mustAdd); }

	void recordBasePenalty(String id, double value, boolean mustAdd) { recordPenalty(id, value, mustAdd); }

	void recordPenaltyEntry(String id, double value, boolean mustAdd) { recordPenalty(id, value, mustAdd); }

	/**
	 * Returns the same field as getSegment under another name, just as getRoutingContext returns
	 * the same field as getGraph.
	 */
	protected ChangeContext getContext()
	{
		return segment;
	}

	protected LayoutConfig getRoutingContext()
	{
		return graph;
	}

	/** The router whose search runs this term. */
	protected PathSearch getRouter()
	{
		return router;
	}

	void setRouter(PathSearch router)
	{
		this.router = router;
	}
}
