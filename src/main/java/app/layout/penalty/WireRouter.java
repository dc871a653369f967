/*
 * Groups connectors that share a connector id and a non-trivial net, then charges path states a
 * per-group cost and rewrites the route segments of each group. setGraph must run first because it
 * builds groupOf, which every later hook reads. For each change context, setSegment sets each
 * group's cost and targets once, startSegment picks the current group, closeSegment records
 * changed targets, and finishSegment writes them back into routes and plans shared branches. The
 * replacements and pendingByNet caches are shared by these hooks and live only while consecutive
 * segments stay in the same group. When the route cleaner is disabled, every hook returns before
 * doing any work of its own.
 */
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

class WireRouter extends EdgeCostBase {
  /**
   * Maps a path state to the state standing in for it: collectTracks reads it as segment to track,
   * rebuildGroup writes copy to track, and adjustPositions reads pending segment to replacement.
   */
  private final HashMap replacements = new HashMap();
  /**
   * Keyed by RoutePath; each value lists the route's segments that collectTracks found to have a
   * replacement.
   */
  private final HashMap pendingByNet = new HashMap();
  private EdgeMap groupOf;
  /**
   * Group of the segment being processed, set by startSegment; null when that segment belongs to
   * no group.
   */
  private Group currentGroup;
  private Group lastGroup;
  /**
   * Copied from the route cleaner in setGraph; when false, groupOf stays null and the hooks return
   * early.
   */
  private boolean enabled;

  protected void setGraph(LayoutConfig graph) {
    super.setGraph(graph);
    this.enabled = graph.getRouteCleaner().isEnabled();
    if (this.enabled) {
      this.groupOf = MapFactory.createEdgeMap();
      buildGroups();
    }
  }

  /**
   * The group fields are only filled when enabled, so only then are they cleared; super.reset runs
   * last in either case.
   */
  protected void reset() {
    if (this.enabled) {
      clearCaches();

      this.groupOf = null;
      this.lastGroup = null;
      this.currentGroup = null;
    }
    super.reset();
  }

  /**
   * Makes two passes: the first builds groups, the second registers an ItemPenalty for each
   * connector that received a group, i.e. each one on a non-trivial net.
   */
  private void buildGroups() {
    Graph graph = getGraph().getGraph();

    HashMap groups = new HashMap();
    RouteCleaner cleaner = getGraph().getRouteCleaner();

    // Connectors sharing the same id and net are collected into one group.
    EdgeCursor cursor = graph.getConnectors();
    while (cursor.hasNext()) {
      Connector connector = cursor.next();
      Net net = cleaner.getNet(connector);
      if ((net != null) && (!net.isTrivial())) {
        Group group = new Group(connector.getId(), net.getId(), false);
        // The new Group acts as a lookup probe: an equal existing group is reused, so two
        // connectors with id 5 on net 3 end up in the same Group instance.
        if (groups.containsKey(group)) {
          group = (Group) groups.get(group);
        } else {
          groups.put(group, group);
        }
        Group.getConnectors(group).add(connector);
        this.groupOf.put(connector, group);
      }
      cursor.advance();
    }
    cursor = graph.getConnectors();
    while (cursor.hasNext()) {
      Connector connector = cursor.next();
      LayoutItem item = getGraph().getItems().getItem(connector);
      if (this.groupOf.get(connector) != null)
        cleaner.put(connector,
          new ItemPenalty(this, item, connector));
      cursor.advance();
    }
  }

  protected void setSegment(ChangeContext context) {
    super.setSegment(context);
    if (!this.enabled) return;

    LayoutConfig config = getGraph();
    Graph graph = config.getGraph();

    if (this.groupOf != null) {
      // Several connectors of one context can share a group, so the set keeps each group once.
      HashSet seen = new HashSet();
      ArrayList groups = new ArrayList(2);
      EdgeCursor cursor = context.getConnectors();
      while (cursor.hasNext()) {
        Connector connector = cursor.next();
        Group group = (Group) this.groupOf.get(connector);
        if ((group != null) && (seen.add(group))) {
          groups.add(group);
        }
        cursor.advance();
      }
      for (Object element : groups) {
        Group group = (Group) element;
        // Only this method sets the closed flag, and only to true, so a group's cost and targets
        // are computed once per setGraph.
        if (!Group.isClosed(group)) {
          // Cost is the largest Y of the connectors' penalty values; with Y values 2.0 and 5.5 it
          // is 5.5, and because it starts at 0 all-negative values give 0.
          double d = 0.0D;
          for (int i = 0; i < Group.getConnectors(group).size(); i++) {
            Connector connector = (Connector) Group.getConnectors(group).get(i);
            d = Math.max(d, ItemPenalty.getValue((ItemPenalty) config.getItems().getItem(connector)).getY());
          }
          Group.setCost(group, d);
          // Collect the paths of connectors outside the graph that are not linked to their owner.
          for (int i = 0; i < Group.getConnectors(group).size(); i++) {
            Connector connector = (Connector) Group.getConnectors(group).get(i);
            if (!config.getItems().containsIn(connector, graph)) {
              NetInfo netInfo = context.getNets().getNetInfo(connector);
              if ((netInfo != null) && (netInfo.paths != null)) {
                ArrayList paths = netInfo.paths.getList();
                for (int j = 0; j < paths.size(); j++) {
                  PathState state = (PathState) paths.get(j);
                  if (!isLinked(state.getNode(), connector.getOwner()))
                    group.add(state);
                }
                // the net's routes are its bundle: cost charges only the states off them
                Group.getSources(group).addAll(paths);
              }
            }
          }
          Group.setClosed(group, true);
        }
      }
    }
  }

  protected void startSegment(ChangeContext context) {
    super.startSegment(context);
    if (!this.enabled) return;
    // A segment without a group leaves currentGroup null, which makes cost return 0 and
    // collectCandidates add nothing.
    this.currentGroup = ((Group)this.groupOf.get(context.getSegment()));
    // Caches survive while consecutive segments share a group, so replacements recorded for one
    // segment are reused by the next.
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

  /**
   * Order matters: routes first receive their replacements, then ranges are synced, then branch
   * planning reads the updated routes.
   */
  protected void finishSegment(ChangeContext context) {
    if (!this.enabled) return;
    List groups = collectGroups(context);
    adjustPositions(groups);
    syncCosts(groups);
    planSegments(context, groups);
  }

  private List collectGroups(ChangeContext context) {
    Set seen = new HashSet();
    ArrayList groups = new ArrayList(2);
    EdgeCursor cursor = context.getConnectors();
    for (; cursor.hasNext(); cursor.advance()) {
      Connector connector = cursor.next();
      // Also skips every connector when groupOf is null.
      if (this.groupOf == null) continue; if (this.groupOf.get(connector) == null) continue; if (seen.add(this.groupOf.get(connector))) {
        groups.add(this.groupOf.get(connector));
      }
    }
    return groups;
  }

  private void adjustPositions(List groups) {
    for (Object element : groups) {
      Group group = (Group) element;
      for (int i = 0; i < Group.getConnectors(group).size(); i++) {
        Connector connector = (Connector) Group.getConnectors(group).get(i);
        RoutePath route = getContext().getRoutes().getRoute(connector);
        if ((route != null) && (this.pendingByNet.containsKey(route))) {
          // Swap the pending segments for their replacements and merge them into the following segment.
          for (Object pending : (List) this.pendingByNet.get(route)) {
            PathState segment = (PathState) pending;
            PathState replacement = (PathState)this.replacements.get(segment);
            // The pending segment is replaced at its own index; if a segment follows, it absorbs
            // the replacement, so in a 3-segment route a replacement at index 2 merges into
            // nothing.
            int j = route.indexOfSegment(segment);
            route.setSegment(j, replacement);
            if (route.getSegmentCount() > j + 1) {
              route.getSegment(j + 1).merge(replacement);
            }
          }
        }
      }
    }
  }

  private void syncCosts(List groups) {
    for (Object element : groups) {
      Group group = (Group) element;
      List targets = Group.getTargets(group);
      if (targets.isEmpty()) continue;
      for (Object target : targets) {
        PathState targetState = (PathState) target;
        // For a copy made by rebuildGroup the mapped state is the track it was copied from, so the
        // track takes over the range held by the group's target.
        if (this.replacements.containsKey(targetState)) {
          PathState mapped = (PathState)this.replacements.get(targetState);
          mapped.setRange(targetState.getRange());
        }
      }
    }
  }

  private void planSegments(ChangeContext context, List groups) {
    CostModel costModel = getGraph().getItems().getCostModel();

    for (Object element : groups) {
      Group group = (Group) element;
      ArrayList entries = new ArrayList(Group.getConnectors(group).size());
      for (int i = 0; i < Group.getConnectors(group).size(); i++) {
        Connector connector = (Connector) Group.getConnectors(group).get(i);
        // Falls back to the net lookup when the context has no route for the connector; connectors
        // with neither get no entry.
        RoutePath route = context.getRoutes().getRoute(connector);
        if (route == null) {
          route = context.getNets().findNetInfo(connector);
        }
        if (route != null)
          entries.add(new Entry(this, connector, route));
      }
      // Entries whose first segments match are handled together until none are left.
      while (!entries.isEmpty()) {
        PathState first = null;
        ArrayList sharedNets = new ArrayList(entries.size());
        ArrayList matched = new ArrayList(entries.size());
        for (int i = 0; i < entries.size(); i++) {
          Entry entry = (Entry) entries.get(i);
          PathState segment = entry.path.getSegment(0);
          // The first remaining entry sets the reference segment; others match when equal, or on
          // the same node and side with either no side or the same range.
          if (first == null) {
            first = segment;
            matched.add(entry);
            sharedNets.add(context.getNets().getNetInfo(entry.connector));
          }
          else if ((first.equals(segment)) ||
            (((first.getNode().equals(segment.getNode())) &&
            (first.getSide() == segment.getSide()) && (
            (first.getSide() == null) ||
            (first.getRange().isSame(segment.getRange())))))) {
            sharedNets.add(context.getNets().getNetInfo(entry.connector));
            matched.add(entry);
          }
        }
        // Branching only happens when at least two entries share a first segment; branches are
        // taken from the front and their children spliced back until none remain.
        if (sharedNets.size() > 1) {
          ItemList branches = new ItemList();
          branches.add(new Branch(sharedNets, 0, costModel));
          while (!branches.isEmpty()) {
            ItemList children = ((Branch) branches.remove(0)).getChildren();
            if (children.size() > 0) {
              branches.splice(children);
            }
          }
        }
        // The first entry always matches, so each pass shrinks the list and the loop ends.
        if (entries.size() == matched.size())
          entries.clear();
        else
          entries.removeAll(matched);
      }
    }
  }

  /**
   * Only states outside the group's sources are charged, and only while the group has targets and
   * the options are enabled; the amount is the group's cost from setSegment.
   */
  protected double cost(PathState state) {
    if ((this.currentGroup != null) && (getContext().getOptions().isEnabled()) &&
      (!Group.getTargets(this.currentGroup).isEmpty()) &&
      (!Group.getSources(this.currentGroup).contains(state))) {
      return Group.getCost(this.currentGroup);
    }
    return 0.0D;
  }

  protected void collectCandidates(List candidates) {
    if ((!this.enabled) || (this.currentGroup == null) ||
      (getContext().getOptions().getConfig().getId() != getContext().getSegment().getId())) {
      return;
    }
    for (Object target : Group.getTargets(this.currentGroup)) {
      PathState state = (PathState) target;
      // A target becomes a candidate when its node is not yet routed or is part of this context;
      // its flag is reset before it is added.
      if ((!getContext().isRouted(state.getNode())) || (getContext().hasNode(state.getNode())))
      {
        state.setFlag(false);
        candidates.add(state);
      }
    }
  }

  /**
   * For each track, a candidate edge whose range differs from the original's makes the group drop
   * the original target and take a copy of the track carrying the new range; otherwise the
   * original is kept.
   */
  private void rebuildGroup(ChangeContext context) {
    RoutePath route = context.getRoutes().getRoute(context.getSegment());
    if (route == null) return;
    ArrayList tracks = new ArrayList(route.getSegmentCount());
    HashMap originals = new HashMap();
    collectTracks(context, tracks, originals);
    for (int i = 0; i < tracks.size(); i++) {
      PathState track = (PathState)tracks.get(i);
      PathState original = (PathState)originals.get(track);
      EdgeRef candidate = findCandidate(context.getSegment(), route, original);
      PathRange range = candidate == null ? null : candidate.getRange();
      // No candidate, a null range, or an unchanged one keeps the original target.
      if ((range == null) || (range.isSame(original.getRange())))
        this.currentGroup.add(original);
      else {
        PathState copy = new PathState(track);
        copy.setRange(range);
        this.replacements.put(copy, track);
        this.currentGroup.removeTarget(original);
        this.currentGroup.add(copy);
      }
    }
  }

  private EdgeRef findCandidate(Connector connector, RoutePath route, PathState state)
  {
    // First looks up the edge for the state directly in the connector's net.
    NetInfo netInfo = getContext().getNets().getNetInfo(connector);
    EdgeRef edge = netInfo.findEdge(state);
    if (edge != null) return edge;
    // Otherwise look for the pending segment that was replaced by the given one; a route without a
    // pending list has none.
    for (Object pending : (List) this.pendingByNet.getOrDefault(route, Collections.EMPTY_LIST)) {
      PathState segment = (PathState) pending;
      Object replacement = this.replacements.get(segment);
      if (replacement.equals(state))
        return netInfo.findEdge(segment);
    }
    return null;
  }

  private void collectTracks(ChangeContext context, List tracks, HashMap originals)
  {
    RoutePath route = context.getRoutes().getRoute(context.getSegment());
    if (route == null) return;
    int i = route.getSegmentCount();
    for (int j = 0; j < i; j++) {
      PathState segment = route.getSegment(j);
      // Every segment's cost is reset to 0, including segments that are not collected.
      segment.setCost(0.0D);
      LayoutNode node = segment.getNode();
      // Only segments whose node is neither in the context nor already routed become tracks.
      if (!context.hasNode(node) && !context.isRouted(node)) {
        // A replacement cached from an earlier segment of the same group is used as the track, and
        // the route's own segment is queued as pending so adjustPositions can swap it later.
        PathState track = this.replacements.containsKey(segment) ? (PathState)this.replacements.get(segment) : segment;
        if (segment != track) {
          List pending = (List)this.pendingByNet.get(route);
          if (pending == null) {
            pending = new ArrayList(3);
            this.pendingByNet.put(route, pending);
          }
          pending.add(segment);
        }
        // Maps the track back to the route's own segment so rebuildGroup can compare and replace
        // it.
        originals.put(track, segment);
        tracks.add(track);
      }
    }
  }

  /**
   * True when the vertex appears in either the source or the target list stored on the node; a
   * missing list counts as no match.
   */
  private boolean isLinked(LayoutNode node, Vertex vertex) {
    List sources = getSources(node);
    if ((sources != null) && (sources.contains(vertex))) return true;

    List targets = getTargets(node);
    return (targets != null) && (targets.contains(vertex));
  }

  private List getTargets(LayoutNode node)
  {
    return (List)node.get(Keys.TARGETS);
  }

  private List getSources(LayoutNode node) {
    return (List)node.get(Keys.SOURCES);
  }

  /**
   * Gives other classes in the package access to the connector-to-group map, which is null when
   * disabled or after reset.
   */
  static EdgeMap getGroupOf(WireRouter router) {
    return router.groupOf;
  }
}
