/*
 * Adds a penalty of minDistance for each candidate range that a node's edge router reports as not
 * free, as part of path cost evaluation. beginSegment decides whether the penalty is active.
 * extraCost records, for each path state, the ranges its path has used and a node-keyed map of
 * them. fillCosts turns those into per-port cost arrays that pointCost then reads by position.
 * finishSegment clears the per-state path data, and reset drops the buffers that setGraph
 * allocated, so setGraph must run again before fillCosts.
 */
package app.layout.penalty;

import app.graph.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class MinEdgeDistancePenalty extends EdgeCostBase {

    /**
     * When false, fillCosts looks up no recorded paths and extraCost returns at once, but cost and
     * the per-port penalties still apply while active.
     */
    private boolean enabled = true;
    /**
     * Set per segment by beginSegment; when false, fillCosts, extraCost and cost add nothing.
     */
    private boolean active;

    /**
     * One-element array for the node port chosen by selectPort; fillDistances writes its penalty
     * to baseCosts.
     */
    private PathRange[] portCache;
    /**
     * Per-port penalty at the current state's node, computed against the path recorded for that
     * node (extended by the state's own range for type-3 edges).
     */
    private double[] lengthCosts;

    /**
     * Per-port penalty at the source node passed to fillCosts, computed against the path recorded
     * for that node.
     */
    private double[] targetCosts;

    /**
     * Penalty charged per blocked port, read from the settings in beginSegment.
     */
    private double minDistance;

    /**
     * Ports flagged by markCoveredPorts; fillDistances takes this as a mask and
     * accumulateDistances skips flagged ports.
     */
    private boolean[] coveredFlags;
    /**
     * Running sums for the pending ports plus one slot for the end range, built while walking back
     * through the path states.
     */
    private double[] accumulatedCosts;
    private double[] scratchCosts;
    private ArrayList pathBuffer;
    private ArrayList pendingPorts;
    /**
     * Maps each pending port back to its position in the ports array.
     */
    private int[] portIndexes;
    private double[] sourceCosts;
    private double[] baseCosts;
    /**
     * Position of the next port for pointCost; fillCosts resets it before the base class evaluates
     * the ports.
     */
    private int visitIndex;
    /**
     * PathRange arrays indexed by their length, created on demand by portsOfLength and reused.
     */
    private ArrayList portCacheByLength;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Per-port buffers start at capacity 15 and are regrown by fillCosts. accumulatedCosts and
     * scratchCosts hold one more, for the end range. baseCosts and portCache always hold exactly
     * one element.
     */
    protected void setGraph(LayoutConfig layoutConfig) {
        super.setGraph(layoutConfig);

        int capacity = 15;
        sourceCosts = new double[capacity];
        baseCosts = new double[1];
        lengthCosts = new double[capacity];
        targetCosts = new double[capacity];
        coveredFlags = new boolean[capacity];
        portCache = new PathRange[1];

        pathBuffer = new ArrayList(capacity);
        pendingPorts = new ArrayList(capacity);
        portIndexes = new int[capacity];
        accumulatedCosts = new double[capacity + 1];
        scratchCosts = new double[capacity + 1];
        portCacheByLength = new ArrayList(capacity);
    }

    protected void beginSegment(ChangeContext context) {
        super.beginSegment(context);
        RoutingSettings settings = context.getSettings();
        minDistance = settings.getPenalties().getMinEdgeDistancePenalty();
        boolean hasGrid = getRouter().getConfiguration().getGrid() != null;
        // Example: a penalty of 5 with a minimal edge distance of 0 and no grid leaves the penalty
        // inactive; adding a grid makes it active.
        this.active = minDistance > 0.0 && (settings.getMinimalEdgeDistance() > 0.0 || hasGrid);
    }

    protected void reset() {
        super.reset();

        // Every buffer is dropped, so fillCosts needs setGraph to allocate them again.
        sourceCosts = null;
        baseCosts = null;
        lengthCosts = null;
        targetCosts = null;
        coveredFlags = null;
        portCache = null;

        pathBuffer = null;
        pendingPorts = null;
        portIndexes = null;
        accumulatedCosts = null;
        scratchCosts = null;
        portCacheByLength = null;
    }

    /**
     * With the penalty inactive or no direction on the state, only a zero base penalty is recorded
     * and costs are left as they were; otherwise the per-port arrays are filled and the base class
     * is asked to evaluate the ports.
     */
    void fillCosts(PathState state, LayoutNode sourceNode, PathRange[] ports,
                   EdgeRef[] edgeRefs, double[] costs, double[] limits) {
        if (!active || state.getDirection() == null) {
            recordBasePenalty("min edge dist penalty", 0.0, false);
        } else {
            // All per-port buffers grow together, by at least 10, so each stays at least as long
            // as ports; e.g. capacity 15 with 18 ports gives 25, with 40 ports gives 40. New
            // boolean arrays start all false, so clearing is only needed when reusing.
            if (lengthCosts.length < ports.length) {
                int newSize = Math.max(lengthCosts.length + 10, ports.length);
                lengthCosts = new double[newSize];
                targetCosts = new double[newSize];
                coveredFlags = new boolean[newSize];
                sourceCosts = new double[newSize];
                pendingPorts = new ArrayList(newSize);
                portIndexes = new int[newSize];
                accumulatedCosts = new double[newSize + 1];
                scratchCosts = new double[newSize + 1];
                if (debug) {
                    Arrays.fill(coveredFlags, false);
                }
            } else {
                Arrays.fill(coveredFlags, false);
            }

            List previousPath = null;
            List targetPath = null;
            // Paths come from the map of the state's owner, which extraCost sets; without an
            // owner, or with enabled off, the router is queried with no path.
            if (enabled && state.mapOwner != null) {
                previousPath = (List) state.mapOwner.pathsByNode.get(state.getNode());
                targetPath = (List) state.mapOwner.pathsByNode.get(sourceNode);
            }

            LayoutNode currentNode = state.getNode();
            byte targetType = edgeRefs[0].getType();

            markCoveredPorts(state, sourceNode, ports, edgeRefs, coveredFlags);

            if (targetType == 0 || targetType == 1) {
                accumulateDistances(state, ports, edgeRefs, coveredFlags, sourceCosts);
            }
            if (targetType != 2) {
                // The node port follows the orientation of the first port only; pointCost adds its
                // single penalty to every type-1 and type-3 port.
                portCache[0] = selectPort(currentNode, ports[0].isHorizontal());
                fillDistances(currentNode, portCache, previousPath, null, baseCosts);
            }

            // For type 3 the current range is appended to a copy of the previous path before it is
            // handed to the router.
            if (targetType == 3) {
                pathBuffer.clear();
                if (previousPath != null) {
                    pathBuffer.addAll(previousPath);
                }
                pathBuffer.add(state.getRange());
                previousPath = pathBuffer;
            }

            fillDistances(currentNode, ports, previousPath, coveredFlags, lengthCosts);
            fillDistances(sourceNode, ports, targetPath, coveredFlags, targetCosts);

            // pointCost picks its slot by this counter, so ports must be evaluated once each in
            // array order.
            visitIndex = 0;
            super.fillCosts(state, sourceNode, ports, edgeRefs, costs, limits);
        }
    }

    /**
     * Flags a port when an edge-list region between the state's node and sourceNode overlaps
     * anything. Regions built with true are checked only for type-0 ports, only past the first
     * state and only when label boxes of that kind exist. Regions built with false are checked for
     * all ports when their label boxes exist, and are OR-ed in, so a port stays flagged once
     * either check hits.
     */
    private void markCoveredPorts(PathState state, LayoutNode sourceNode,
                                  PathRange[] ports, EdgeRef[] edgeRefs, boolean[] marks) {
        EdgeLists edgeLists = super.getSegment().getBox().getEdgeLists();
        int count;
        beforeCheck:
        {
            if (!state.isFirst() && edgeLists.getLabelBoxes(true).size() > 0) {
                for (int i = 0; i < ports.length; i++) {
                    int type = edgeRefs[i].getType();
                    if (debug) {
                        count = type;
                        break beforeCheck;
                    }
                    if (type == 0) {
                        marks[i] = edgeLists.getOverlapping(
                                edgeLists.getRegion(state.getNode(), sourceNode, ports[i], true)).size() > 0;
                    }
                }
            }
            count = edgeLists.getLabelBoxes(false).size();
        }

        if (count > 0) {
            for (int i = 0; i < ports.length; i++) {
                List overlapping = edgeLists.getOverlapping(
                        edgeLists.getRegion(state.getNode(), sourceNode, ports[i], false));
                marks[i] |= overlapping.size() > 0;
                if (debug) {
                    break;
                }
            }
        }
    }

    /**
     * Picks type-0 ports whose distance is below the end range's and which are not flagged, then
     * walks from endState back through its predecessors and sums, per node, each port's penalty
     * minus the end range's penalty there. The walk stops after the first edge that is not type 0.
     * Example with minDistance 5: a free port and a blocked end range read 0 and 5, adding -5 to
     * that port's sum.
     */
    private void accumulateDistances(PathState endState, PathRange[] ports, EdgeRef[] edgeRefs,
                                     boolean[] coveredMarks, double[] accumulator) {
        pendingPorts.clear();
        Arrays.fill(accumulator, 0.0);
        double targetDistance = endState.getRange().getDistance();
        boolean nothingPending;
        collect:
        {
            for (int i = 0; i < ports.length; i++) {
                int type = edgeRefs[i].getType();
                if (debug) {
                    nothingPending = type != 0;
                    break collect;
                }
                if (type == 0
                        && targetDistance > ports[i].getDistance()
                        && !coveredMarks[i]) {
                    portIndexes[pendingPorts.size()] = i;
                    pendingPorts.add(ports[i]);
                }
            }
            nothingPending = pendingPorts.isEmpty();
        }
        if (!nothingPending) {
            int portCount = pendingPorts.size();
            int totalCount = portCount + 1;
            Arrays.fill(accumulatedCosts, 0.0);
            PathRange[] measurePorts = portsOfLength(totalCount);
            copy:
            {
                for (int i = 0; i < portCount; i++) {
                    measurePorts[i] = (PathRange) pendingPorts.get(i);
                    if (debug) {
                        break copy;
                    }
                }
                // The end range takes the last slot so its own penalty can be read back as the
                // baseline.
                measurePorts[portCount] = endState.getRange();
            }

            PathState walker = endState;
            EdgeRef edgeRef = walker.getIncomingRef();
            while (edgeRef != null) {
                Arrays.fill(scratchCosts, 0.0);
                fillDistances(edgeRef.getNode(), measurePorts, walker.path, null, scratchCosts);
                double mappedDistance = scratchCosts[portCount];
                if (debug) {
                    break;
                }
                for (int i = 0; i < totalCount; i++) {
                    accumulatedCosts[i] -= mappedDistance;
                    accumulatedCosts[i] += scratchCosts[i];
                }
                // the walk back only continues across edges of type 0
                if (edgeRef.getType() != 0) {
                    break;
                }
                walker = walker.getPrevious();
                edgeRef = walker.getIncomingRef();
            }
            // Sums go back to the ports' original positions; ports not picked stay at zero from
            // the fill above.
            for (int i = 0; i < portCount; i++) {
                accumulator[portIndexes[i]] = accumulatedCosts[i];
                if (debug) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the target-node term, plus the relative term for type 0, the current-node and
     * node-port terms for types 1 and 3, or the current-node term for type 2. Example: target 0,
     * length 5 and base 5 on a type-1 port give 10. If the target term alone exceeds the limit it
     * is returned at once.
     */
    protected double pointCost(PathState state, LayoutNode sourceNode, PathRange port,
                               EdgeRef edgeRef, double limit) {
        int portIndex = visitIndex++;
        double extra = targetCosts[portIndex];
        if (extra > limit) {
            recordPenalty("min edge dist penalty", extra, false);
            return extra;
        }

        switch (edgeRef.getType()) {
            case 0:
                extra += sourceCosts[portIndex];
                recordPenalty("min edge dist penalty", extra, false);
                return extra;
            case 1:
            case 3:
                extra += lengthCosts[portIndex];
                extra += baseCosts[0];
                if (debug) {
                    extra += lengthCosts[portIndex];
                    extra += sourceCosts[portIndex];
                }
                recordPenalty("min edge dist penalty", extra, false);
                return extra;
            case 2:
                extra += lengthCosts[portIndex];
                if (debug) {
                    extra += sourceCosts[portIndex];
                }
                recordPenalty("min edge dist penalty", extra, false);
                return extra;
            default:
                recordPenalty("min edge dist penalty", extra, false);
                return extra;
        }
    }

    /**
     * Writes 0 for each port the node's edge router reports free and minDistance otherwise; e.g.
     * flags [true, false] with minDistance 3 give [0, 3]. A null or empty path selects the router
     * call that takes no path.
     */
    protected void fillDistances(LayoutNode node, PathRange[] ports, List path,
                                 boolean[] coveredMask, double[] accumulator) {
        EdgeRouter edgeRouter = node.getEdgeRouter();
        boolean[] minDistances;
        if (path == null || path.isEmpty()) {
            minDistances = edgeRouter.findFreeRanges(ports, coveredMask);
        } else {
            minDistances = edgeRouter.findFreeRangesIgnoring(ports, coveredMask, path);
        }
        for (int i = 0; i < ports.length; i++) {
            accumulator[i] = minDistances[i] ? 0.0 : minDistance;
            if (debug) {
                break;
            }
        }
    }

    /**
     * Always returns 0; its work is the bookkeeping that fillCosts later reads. A state reached by
     * a type-0 or type-1 edge shares its predecessor's owner map and stores only its own path. Any
     * other edge makes the state its own owner: it copies the previous owner's map, or starts
     * empty without one, adds the paths of the states in between keyed by their incoming edge's
     * node, then its own path.
     */
    protected double extraCost(PathState state) {
        if (!active || !enabled || state.getIncomingRef() == null) {
            return 0.0;
        }

        byte edgeKind = state.getIncomingRef().getType();
        if (edgeKind == 0
                || edgeKind == 1) {
            state.mapOwner = state.getPrevious().mapOwner;
            state.path = buildPathList(state.getIncomingRef(), state.mapOwner);
            if (!debug) {
                return 0.0;
            }
        }

        PathState targetState = state.getPrevious().mapOwner;
        if (targetState != null) {
            state.pathsByNode = new HashMap<>(targetState.pathsByNode);
        }
        if (targetState == null || debug) {
            state.pathsByNode = new HashMap<>();
        }
        state.mapOwner = state;

        PathState walker = state.getPrevious();
        while (walker != targetState) {
            EdgeRef edgeRef = walker.getIncomingRef();
            if (debug) {
                return 0.0;
            }
            if (edgeRef == null) {
                break;
            }
            state.pathsByNode.put(walker.getIncomingRef().getNode(), walker.path);
            walker = walker.getPrevious();
        }

        state.path = buildPathList(state.getIncomingRef(), targetState);
        state.pathsByNode.put(state.getIncomingRef().getNode(), state.path);
        return 0.0;
    }

    /**
     * Copies the path that targetState's map holds for the edge's node, then adds the entry range;
     * types other than 0 add the exit range, and types other than 0 and 2 also the node port
     * matching the entry range's orientation. Example: a stored path of 2 and a type-1 edge give 5
     * entries, the capacity of 2 + 3.
     */
    private ArrayList buildPathList(EdgeRef edgeRef, PathState targetState) {
        byte edgeKind = edgeRef.getType();
        ArrayList originalPath = null;
        if (targetState != null) {
            originalPath = (ArrayList) targetState.pathsByNode.get(edgeRef.getNode());
        }

        int originalSize = originalPath != null ? originalPath.size() : 0;
        int tail = edgeKind == 0 ? 1 : 3;
        ArrayList newPath = new ArrayList(originalSize + tail);
        copy:
        {
            if (originalPath != null) {
                for (int i = 0; i < originalPath.size(); i++) {
                    newPath.add(originalPath.get(i));
                    if (debug) {
                        break copy;
                    }
                }
            }
            newPath.add(edgeRef.getEntryRange());
        }

        if (edgeKind != 0) {
            newPath.add(edgeRef.getExitRange());
            if (edgeKind != 2) {
                newPath.add(selectPort(edgeRef.getNode(), edgeRef.getEntryRange().isHorizontal()));
            }
        }
        return newPath;
    }

    /**
     * Walks every item under the context cursor and clears path, map and owner on each state of
     * its route path, dropping the references extraCost built during the segment.
     */
    protected void finishSegment(ChangeContext context) {
        Cursor cursor = context.getCursor();
        while (cursor.isValid()) {
            RoutePath routePath = context.getPathSearch().getPath(cursor.current());
            advance:
            {
                if (routePath != null) {
                    ArrayList states = routePath.getSegments();
                    for (int i = 0; i < states.size(); i++) {
                        PathState state = (PathState) states.get(i);
                        state.pathsByNode = null;
                        state.path = null;
                        state.mapOwner = null;
                        if (debug) {
                            break advance;
                        }
                    }
                }
                cursor.next();
            }
            if (debug) {
                break;
            }
        }
    }

    private PathRange selectPort(LayoutNode node, boolean rising) {
        if (rising) {
            return node.getRange(PortKind.HORIZONTAL);
        } else {
            return node.getRange(PortKind.VERTICAL);
        }
    }

    /**
     * Pads the cache with nulls up to index length and creates that length's array on first use.
     * Later calls return the same array with its old contents, so callers must overwrite every
     * slot.
     */
    private PathRange[] portsOfLength(int length) {
        Object cached;
        grow:
        {
            for (int size = portCacheByLength.size(); size <= length; size++) {
                if (debug) {
                    cached = portCacheByLength;
                    break grow;
                }
                portCacheByLength.add(null);
            }
            cached = portCacheByLength.get(length);
        }
        PathRange[] ranges = (PathRange[]) cached;
        if (ranges == null) {
            ranges = new PathRange[length];
            portCacheByLength.set(length, ranges);
        }
        return ranges;
    }

    /**
     * Penalty of the state's own range at its node, with no path given: 0 if free, minDistance if
     * not, 0 when inactive. Fresh one-element arrays leave the shared buffers untouched.
     */
    protected double cost(PathState state) {
        if (!active) {
            return 0.0;
        }

        PathRange[] singlePort = new PathRange[1];
        singlePort[0] = state.getRange();
        double[] accumulator = new double[1];
        fillDistances(state.getNode(), singlePort, null, null, accumulator);
        return accumulator[0];
    }
}
