/*
 * Charges a penalty for routing through node labels, scaled by the label crossing cost from the
 * settings. fillCosts gives every port the same cost derived from the crossing weights stored on
 * the source node. extraCost adds a heuristic cost of crossing cost times the number of crossings
 * the label index reports for a node outside the segment.
 */
package app.layout.penalty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

class NodeLabelCrossingPenalty extends EdgeCostBase {

    private double crossingCost;
    private boolean enabled;

    protected void beginSegment(ChangeContext context) {
        super.beginSegment(context);
        crossingCost = super.getSegment().getSettings().getPenalties().getNodeLabelCrossingPenalty();
        enabled = crossingCost > 0.0;
    }

    void fillCosts(PathState state, LayoutNode sourceNode, PathRange[] ports, EdgeRef[] edgeRefs, double[] destinations, double[] limits) {
        double extra = computeLabelCost(sourceNode, state.getNode());
        recordBasePenalty("punish node label crossing", extra, false);
        // Destinations change only when the cost is positive.
        if (extra > 0.0) {
            Arrays.fill(destinations, extra);
        }
    }

    protected double extraCost(PathState state) {
        ChangeContext context = super.getSegment();
        NodeLabelIndex partnerSegment = context.getLabelIndex();
        double extra = 0.0;

        if (!super.getSegment().isInside(state.getNode())) {
            if (partnerSegment.hasCrossings(state.getNode())) {
                SideValue value = context.getSettings().getPenalties();
                // The heuristic applies only when the label crossing cost is at least both the
                // node crossing and node overlap penalties; e.g. cost 3 with 2 crossings gives 6.
                if ((crossingCost >= value.getNodeCrossingPenalty())
                    && (crossingCost >= value.getNodeOverlapPenalty())) {
                    int count = partnerSegment.getCrossingCount(state.getNode());
                    extra = crossingCost * count;
                }
            }
        }

        if (extra > 0.0) {
            recordPenalty("HEUR node label crossing penalty", extra, true);
        }

        return extra;
    }

    /**
     * Zero when disabled, when the first node has no weights, when both nodes carry equal sets of
     * crossed items, or when the label index holds any of the first node's crossed items;
     * otherwise the weights times the crossing cost, summed, e.g. weights [0.5, 2] at cost 4 give
     * 10.
     */
    private double computeLabelCost(LayoutNode firstNode, LayoutNode secondNode) {
        if (!enabled) {
            return 0.0;
        }

        List costs = (List) firstNode.getData(Keys.CROSSING_WEIGHTS);
        if ((costs == null)
            || (costs.size() == 0)) {
            return 0.0;
        }

        List connecting = (List) firstNode.getData(Keys.CROSSED_ITEMS);
        List secondConnecting = (List) secondNode.getData(Keys.CROSSED_ITEMS);

        if ((connecting != null)
            && (secondConnecting != null)
            && sameElements(connecting, secondConnecting)) {
            return 0.0;
        }

        if (super.getSegment().getLabelIndex().containsAny(connecting)) {
            return 0.0;
        }

        double penalty = 0.0;
        for (Double distance : (List<Double>) costs) {
            penalty += distance * crossingCost;
            if (debug) {
                break;
            }
        }

        return penalty;
    }

    /**
     * Compares sizes and then sets, so duplicates are not counted: [a, a, b] and [a, b, b] compare
     * equal.
     */
    private static boolean sameElements(List col, List col2) {
        if (col.size() != col2.size()) {
            return false;
        }
        HashSet set = new HashSet(col);
        HashSet set2 = new HashSet(col2);

        for (Object element : set) {
            boolean contains = set2.contains(element);
            if (!contains) {
                if (!debug) {
                    return false;
                }
            }
        }

        return true;
    }

}
