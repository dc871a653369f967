package app.layout.penalty;

import app.graph.Connector;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.ItemList;
import app.graph.Vertex;
import layout.Graph;
import app.util.MapFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds a routing penalty to connectors grouped by connector id and net id. It is only active when
 * the route cleaner is enabled at setGraph time.
 */
class WireRouter extends EdgeCostBase {
  private final HashMap replacements = new HashMap();
  private final HashMap pendingByNet = new HashMap();
  private EdgeMap groupOf;
  private Group currentGroup;
  private Group lastGroup;
  private boolean enabled;

  protected void setGraph(LayoutConfig graph) {
    super.setGraph(graph);
    // The flag is read once per graph. When it is false, groupOf stays null and every segment hook
    // returns early.
    this.enabled = graph.getRouteCleaner().isEnabled();
    if (this.enabled) {
      this.groupOf = MapFactory.createEdgeMap();
      buildGroups();
    }
  }

  protected void reset() {
    if (this.enabled) {
      clearCaches();

      // Groups are rebuilt on the next setGraph, so dropping them here also drops their closed
      // flags and collected paths.
      this.groupOf = null;
      this.lastGroup = null;
      this.currentGroup = null;
    }
    super.reset();
  }

  private void buildGroups() {
    Graph graph = getGraph().getGraph();

    HashMap localHashMap = new HashMap();
    RouteCleaner localRouteCleaner = getGraph().getRouteCleaner();

    // Connectors sharing the same id and net are collected into one group.
    EdgeCursor cursor = graph.getConnectors();
    while (cursor.hasNext()) {
      Connector localConnector = cursor.next();
      Net localNet = localRouteCleaner.getNet(localConnector);
      if ((localNet != null) && (!localNet.isTrivial())) {
        Group group = new Group(localConnector.getId(), localNet.getId(), false);
        // The fresh Group is only a lookup key. If an equal group already exists, it is reused so
        // all matching connectors share one instance.
        if (localHashMap.containsKey(group)) {
          group = (Group) localHashMap.get(group);
        } else {
          localHashMap.put(group, group);
        }
        Group.getConnectors(group).add(localConnector);
        this.groupOf.put(localConnector, group);
      }
      cursor.advance();
    }
    // Runs after every group exists. Only connectors that landed in a group get an ItemPenalty;
    // trivial or net-less ones get none.
    cursor = graph.getConnectors();
    while (cursor.hasNext()) {
      Connector localConnector = cursor.next();
      LayoutItem localLayoutItem = getGraph().getItems().getItem(localConnector);
      if (this.groupOf.get(localConnector) != null)
        localRouteCleaner.put(localConnector,
          new ItemPenalty(this, localLayoutItem, localConnector));
      cursor.advance();
    }
  }

  protected void setSegment(ChangeContext context) {
    super.setSegment(context);
    if (!this.enabled) return;

    LayoutConfig config = getGraph();
    Graph graph = config.getGraph();

    if (this.groupOf != null) {
      HashSet localHashSet = new HashSet();
      ArrayList localArrayList = new ArrayList(2);
      EdgeCursor cursor = context.getConnectors();
      while (cursor.hasNext()) {
        Connector localConnector1 = cursor.next();
        Group group = (Group) this.groupOf.get(localConnector1);
        // The set removes repeated groups, and the list keeps them in first-seen order.
        if ((group != null) && (localHashSet.add(group))) {
          localArrayList.add(group);
        }
        cursor.advance();
      }
      for (Object element : localArrayList) {
        Group localGroup = (Group) element;
        // Each group is closed after its first pass, so its cost and outside paths are computed
        // once per graph.
        if (!Group.isClosed(localGroup)) {
          // The cost is the largest Y among the group's item values, floored at zero. For example,
          // values 2.0 and 5.5 give 5.5, and all-negative values give 0.0.
          double d = 0.0D;
          for (int i = 0; i < Group.getConnectors(localGroup).size(); i++) {
            Connector localConnector2 = (Connector) Group.getConnectors(localGroup).get(i);
            d = Math.max(d, ItemPenalty.getValue((ItemPenalty) config.getItems().getItem(localConnector2)).getY());
          }
          Group.setCost(localGroup, d);
          // Collect the paths of connectors outside the graph that are not linked to their owner.
          for (int i = 0; i < Group.getConnectors(localGroup).size(); i++) {
            Connector localConnector2 = (Connector) Group.getConnectors(localGroup).get(i);
            if (!config.getItems().containsIn(localConnector2, graph)) {
              NetInfo localNetInfo = context.getNets().getNetInfo(localConnector2);
              if ((localNetInfo != null) && (localNetInfo.paths != null)) {
                ArrayList paths = localNetInfo.paths.getList();
                for (int j = 0; j < paths.size(); j++) {
                  PathState localPathState = (PathState) paths.get(j);
                  if (!isLinked(localPathState.getNode(), localConnector2.getOwner()))
                    localGroup.add(localPathState);
                }
                // the net's routes are its bundle: cost charges only the states off them
                Group.getSources(localGroup).addAll(paths);
              }
            }
          }
          Group.setClosed(localGroup, true);
        }
      }
    }
  }

  protected void startSegment(ChangeContext context) {
    super.startSegment(context);
    if (!this.enabled) return;
    this.currentGroup = ((Group)this.groupOf.get(context.getSegment()));
    // Caches are cleared only when the group changes, so consecutive segments of one group share
    // replacements and pending lists. A null lastGroup always clears.
    if ((this.lastGroup == null) || (!this.lastGroup.equals(this.currentGroup)))
    {
      clearCaches();
    }
    this.lastGroup = this.currentGroup;
  }

  private void clearCaches() {
    this.replacements.clear();
    this.pendingByNet.clear();
  }

  protected void closeSegment(ChangeContext context) {
    if (!this.enabled) return;
    if (this.currentGroup != null)
      rebuildGroup(context);
  }

  protected void finishSegment(ChangeContext context) {
    if (!this.enabled) return;
    // Groups come from the context's connectors. Each following step reads the replacements and
    // pending lists filled in by closeSegment.
    List localList = collectGroups(context);
    adjustPositions(localList);
    syncCosts(localList);
    planSegments(context, localList);
  }

  private List collectGroups(ChangeContext context) {
    Set localSet = new HashSet();
    ArrayList localArrayList = new ArrayList(2);
    EdgeCursor cursor = context.getConnectors();
    for (; cursor.hasNext(); cursor.advance()) {
      Connector localConnector = cursor.next();
      // Connectors without a group are skipped. The set keeps each group once.
      if (this.groupOf == null) continue; if (this.groupOf.get(localConnector) == null) continue; if (localSet.add(this.groupOf.get(localConnector))) {
        localArrayList.add(this.groupOf.get(localConnector));
      }
    }
    return localArrayList;
  }

  private void adjustPositions(List paramList) {
    for (Object element : paramList) {
      Group localGroup = (Group) element;
      for (int i = 0; i < Group.getConnectors(localGroup).size(); i++) {
        Connector localConnector = (Connector) Group.getConnectors(localGroup).get(i);
        RoutePath localRoutePath = getContext().getRoutes().getRoute(localConnector);
        if ((localRoutePath != null) && (this.pendingByNet.containsKey(localRoutePath))) {
          // Swap the pending segments for their replacements and merge them into the following segment.
          for (Object pending : (List) this.pendingByNet.get(localRoutePath)) {
            PathState localPathState1 = (PathState) pending;
            PathState localPathState2 = (PathState)this.replacements.get(localPathState1);
            int j = localRoutePath.indexOfSegment(localPathState1);
            localRoutePath.setSegment(j, localPathState2);
            // Only a segment with a successor is merged. A pending last segment is swapped but not
            // merged.
            if (localRoutePath.getSegmentCount() > j + 1) {
              localRoutePath.getSegment(j + 1).merge(localPathState2);
            }
          }
        }
      }
    }
  }

  private void syncCosts(List paramList) {
    for (Object element : paramList) {
      Group localGroup = (Group) element;
      List localList = Group.getTargets(localGroup);
      if (localList.isEmpty()) continue;
      for (Object target : localList) {
        PathState localPathState2 = (PathState) target;
        if (this.replacements.containsKey(localPathState2)) {
          PathState localPathState1 = (PathState)this.replacements.get(localPathState2);
          // Copies the range from the target key onto the state it maps to in replacements.
          localPathState1.setRange(localPathState2.getRange());
        }
      }
    }
  }

  private void planSegments(ChangeContext paramChangeContext, List paramList) {
    CostModel localCostModel = getGraph().getItems().getCostModel();

    for (Object element : paramList) {
      Group localGroup1 = (Group) element;
      ArrayList localArrayList = new ArrayList(Group.getConnectors(localGroup1).size());
      for (int i = 0; i < Group.getConnectors(localGroup1).size(); i++) {
        Connector localConnector = (Connector) Group.getConnectors(localGroup1).get(i);
        RoutePath localRoutePath = paramChangeContext.getRoutes().getRoute(localConnector);
        if (localRoutePath == null) {
          localRoutePath = paramChangeContext.getNets().findNetInfo(localConnector);
        }
        if (localRoutePath != null)
          localArrayList.add(new Entry(this, localConnector, localRoutePath));
      }
      // Entries whose first segments match are handled together until none are left.
      while (!localArrayList.isEmpty()) {
        PathState localPathState1 = null;
        ArrayList sharedNets = new ArrayList(localArrayList.size());
        ArrayList matched = new ArrayList(localArrayList.size());
        for (int i = 0; i < localArrayList.size(); i++) {
          Entry localEntry1 = (Entry) localArrayList.get(i);
          // Every entry is assumed to have at least one segment.
          PathState localPathState2 = localEntry1.path.getSegment(0);
          if (localPathState1 == null) {
            localPathState1 = localPathState2;
            matched.add(localEntry1);
            sharedNets.add(paramChangeContext.getNets().getNetInfo(localEntry1.connector));
          }
          else if ((localPathState1.equals(localPathState2)) ||
            (((localPathState1.getNode().equals(localPathState2.getNode())) &&
            (localPathState1.getSide() == localPathState2.getSide()) && (
            (localPathState1.getSide() == null) ||
            (localPathState1.getRange().isSame(localPathState2.getRange())))))) {
            sharedNets.add(paramChangeContext.getNets().getNetInfo(localEntry1.connector));
            matched.add(localEntry1);
          }
        }
        // A branch is built only when two or more nets share the first segment. The work list is
        // drained until no branch yields children.
        if (sharedNets.size() > 1) {
          ItemList localList = new ItemList();
          localList.add(new Branch(sharedNets, 0, localCostModel));
          while (!localList.isEmpty()) {
            ItemList children = ((Branch) localList.remove(0)).getChildren();
            if (children.size() > 0) {
              localList.splice(children);
            }
          }
        }
        // The first entry always matches itself, so each pass removes at least one entry and the
        // loop ends.
        if (localArrayList.size() == matched.size())
          localArrayList.clear();
        else
          localArrayList.removeAll(matched);
      }
    }
  }

  protected double cost(PathState paramPathState) {
    // The penalty applies only while the current group has targets and the state is not one of its
    // sources; otherwise the cost is zero.
    if ((this.currentGroup != null) && (getContext().getOptions().isEnabled()) &&
      (!Group.getTargets(this.currentGroup).isEmpty()) &&
      (!Group.getSources(this.currentGroup).contains(paramPathState))) {
      return Group.getCost(this.currentGroup);
    }
    return 0.0D;
  }

  protected void collectCandidates(List paramList) {
    if ((!this.enabled) || (this.currentGroup == null) ||
      (getContext().getOptions().getConfig().getId() != getContext().getSegment().getId())) {
      return;
    }
    for (Object target : Group.getTargets(this.currentGroup)) {
      PathState localPathState = (PathState) target;
      if ((!getContext().isRouted(localPathState.getNode())) || (getContext().hasNode(localPathState.getNode())))
      {
        // The flag is reset before the target is offered as a candidate.
        localPathState.setFlag(false);
        paramList.add(localPathState);
      }
    }
  }

  private void rebuildGroup(ChangeContext paramChangeContext) {
    RoutePath localRoutePath = paramChangeContext.getRoutes().getRoute(paramChangeContext.getSegment());
    if (localRoutePath == null) return;
    ArrayList localArrayList = new ArrayList(localRoutePath.getSegmentCount());
    HashMap localHashMap = new HashMap();
    collectTracks(paramChangeContext, localArrayList, localHashMap);
    for (int i = 0; i < localArrayList.size(); i++) {
      PathState track = (PathState)localArrayList.get(i);
      PathState localPathState1 = (PathState)localHashMap.get(track);
      EdgeRef localEdgeRef = findCandidate(paramChangeContext.getSegment(), localRoutePath, localPathState1);
      PathRange localPathRange = localEdgeRef == null ? null : localEdgeRef.getRange();
      // No candidate, a null range, or an unchanged one keeps the original target.
      if ((localPathRange == null) || (localPathRange.isSame(localPathState1.getRange())))
        this.currentGroup.add(localPathState1);
      else {
        // A copy with the candidate range replaces the target. replacements maps the copy back to
        // the original so later passes can swap it back.
        PathState localPathState2 = new PathState(track);
        localPathState2.setRange(localPathRange);
        this.replacements.put(localPathState2, track);
        this.currentGroup.removeTarget(localPathState1);
        this.currentGroup.add(localPathState2);
      }
    }
  }

  private EdgeRef findCandidate(Connector paramConnector, RoutePath paramRoutePath, PathState paramPathState)
  {
    NetInfo localNetInfo = getContext().getNets().getNetInfo(paramConnector);
    // A direct edge lookup comes first. Otherwise the pending segment mapped to the given state is
    // looked up instead.
    EdgeRef localEdgeRef = localNetInfo.findEdge(paramPathState);
    if (localEdgeRef != null) return localEdgeRef;
    // Otherwise look for the pending segment that was replaced by the given one; a route without a
    // pending list has none.
    for (Object pending : (List) this.pendingByNet.getOrDefault(paramRoutePath, Collections.EMPTY_LIST)) {
      PathState localPathState1 = (PathState) pending;
      Object replacement = this.replacements.get(localPathState1);
      if (replacement.equals(paramPathState))
        return localNetInfo.findEdge(localPathState1);
    }
    return null;
  }

  private void collectTracks(ChangeContext paramChangeContext, List paramList, HashMap paramHashMap)
  {
    RoutePath localRoutePath = paramChangeContext.getRoutes().getRoute(paramChangeContext.getSegment());
    if (localRoutePath == null) return;
    int i = localRoutePath.getSegmentCount();
    for (int j = 0; j < i; j++) {
      PathState localPathState1 = localRoutePath.getSegment(j);
      // Every segment's cost is reset, including segments that are not collected.
      localPathState1.setCost(0.0D);
      LayoutNode localNode = localPathState1.getNode();
      // Only segments whose node is neither in the context nor already routed are collected.
      if (!paramChangeContext.hasNode(localNode) && !paramChangeContext.isRouted(localNode)) {
        // A segment that has a replacement is collected as its mapped state. The segment itself is
        // queued as pending for this route.
        PathState track = this.replacements.containsKey(localPathState1) ? (PathState)this.replacements.get(localPathState1) : localPathState1;
        if (localPathState1 != track) {
          List pending = (List)this.pendingByNet.get(localRoutePath);
          if (pending == null) {
            // The pending list is created only when a route first needs one.
            pending = new ArrayList(3);
            this.pendingByNet.put(localRoutePath, pending);
          }
          pending.add(localPathState1);
        }
        // Maps each collected state back to the segment taken from the route.
        paramHashMap.put(track, localPathState1);
        paramList.add(track);
      }
    }
  }

  /**
   * A vertex counts as linked if it appears in either the SOURCES or the TARGETS list. A missing
   * list counts as no link.
   */
  private boolean isLinked(LayoutNode paramLayoutNode, Vertex paramVertex) {
    List localList = getSources(paramLayoutNode);
    if ((localList != null) && (localList.contains(paramVertex))) return true;

    List localList1 = getTargets(paramLayoutNode);
    return (localList1 != null) && (localList1.contains(paramVertex));
  }

  private List getTargets(LayoutNode paramLayoutNode)
  {
    return (List)paramLayoutNode.get(Keys.TARGETS);
  }

  private List getSources(LayoutNode paramLayoutNode) {
    return (List)paramLayoutNode.get(Keys.SOURCES);
  }

  /**
   * Gives package-level access to the connector-to-group map. It is null while disabled or after
   * reset.
   */
  static EdgeMap getGroupOf(WireRouter router) {
    return router.groupOf;
  }
}
