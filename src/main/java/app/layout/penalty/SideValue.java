/*
 * Holds the routing cost weights as fields read by getters and, for most, changed by setters.
 * Bend, length, edge crossing, node crossing, low and high cost start nonzero; every other weight
 * starts at 0. Of the nonzero ones only the node crossing weight has a setter.
 */
package app.layout.penalty;

/**
 * The weights of the routing cost terms. A weight of 0 turns its term off.
 */
public class SideValue
{
	/**
	 * The starting weights put a bend at 3 against length at 1, and a node crossing at 100 against
	 * an edge crossing at 1, so crossing a node outweighs the other terms unless it is lowered.
	 */
	private double bendCost = 3;
	private double lengthCost = 1;
	private double edgeCrossingCost = 1;
	private double nodeCrossingCost = 100;
	private double nodeOverlapPenalty;
	private double nodeLabelCrossingPenalty;
	private double bendNearNodeCost;
	private double sidePenalty;
	private double minEdgeDistancePenalty;
	private double minSegmentLengthPenalty;
	private double groupCrossingWeight;
	private double groupEdgeWeight;
	private double nodeEdgeWeight;
	private double parallelWeight;
	private double cornerWeight;
	/**
	 * With no setters, lowCost and highCost stay 0.1 and 1000 in every instance.
	 */
	private double lowCost = 0.1;
	private double highCost = 1000;
	private double penaltyWeight;

	public double getBendCost() { return bendCost; }
	public double getLengthCost() { return lengthCost; }
	public double getEdgeCrossingCost() { return edgeCrossingCost; }
	public double getNodeCrossingCost() { return nodeCrossingCost; }
	/**
	 * Reads the same field as getNodeCrossingCost, so setNodeCrossingCost changes both values.
	 */
	public double getNodeCrossingPenalty() { return nodeCrossingCost; }
	public void setNodeCrossingCost(double v) { nodeCrossingCost = v; }
	public double getNodeOverlapPenalty() { return nodeOverlapPenalty; }
	public double getNodeLabelCrossingPenalty() { return nodeLabelCrossingPenalty; }
	public void setNodeLabelCrossingPenalty(double v) { nodeLabelCrossingPenalty = v; }
	public double getBendNearNodeCost() { return bendNearNodeCost; }
	public void setBendNearNodeCost(double v) { bendNearNodeCost = v; }
	public double getSidePenalty() { return sidePenalty; }
	public void setSidePenalty(double v) { sidePenalty = v; }
	public double getMinEdgeDistancePenalty() { return minEdgeDistancePenalty; }
	public void setMinEdgeDistancePenalty(double v) { minEdgeDistancePenalty = v; }
	public double getMinSegmentLengthPenalty() { return minSegmentLengthPenalty; }
	public void setMinSegmentLengthPenalty(double v) { minSegmentLengthPenalty = v; }
	/**
	 * The group, node-edge, parallel and penalty weights use getters without the get prefix.
	 */
	public double groupCrossingWeight() { return groupCrossingWeight; }
	public void setGroupCrossingWeight(double v) { groupCrossingWeight = v; }
	public double groupEdgeWeight() { return groupEdgeWeight; }
	public void setGroupEdgeWeight(double v) { groupEdgeWeight = v; }
	public double nodeEdgeWeight() { return nodeEdgeWeight; }
	public void setNodeEdgeWeight(double v) { nodeEdgeWeight = v; }
	public double parallelWeight() { return parallelWeight; }
	public void setParallelWeight(double v) { parallelWeight = v; }
	/** The node corner weight. */
	public double getWeight() { return cornerWeight; }
	/**
	 * cornerWeight is reached only through getWeight and setWeight.
	 */
	public void setWeight(double v) { cornerWeight = v; }
	public double getLowCost() { return lowCost; }
	public double getHighCost() { return highCost; }
	/** The weight WireRouter charges off its net's bundle. */
	public double penaltyWeight() { return penaltyWeight; }
	public void setPenaltyWeight(double v) { penaltyWeight = v; }
}
