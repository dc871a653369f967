package app.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Connector;
import app.graph.DataLookup;
import app.graph.ItemList;
import app.graph.LookupMap;
import app.graph.Node;
import app.graph.Vertex;
import app.layout.penalty.PathSearch;
import app.layout.penalty.SegmentTest;
import layout.Graph;

/**
 * Routes the edges of a graph orthogonally around the node boxes and writes each route back as the edge's
 * bends; edges marked as polylines get their bends cut diagonally. Subclasses steer it through the hooks.
 */
public class RouterBase {
    protected final Graph graph;
    private final HashSet<Connector> marked = new HashSet<>();
    private SegmentTest settings = new SegmentTest();
    private boolean enabled = true;
    private PathSearch search;

    public RouterBase(Graph graph) {
        this.graph = graph;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Marks an edge to be written as a polyline. */
    public void markPolyline(Connector edge) {
        marked.add(edge);
    }

    public boolean isMarked(Connector edge) {
        return marked.contains(edge);
    }

    /** Forgets the polyline marks. */
    public void resetRouting() {
        marked.clear();
    }

    /** Cuts the drawing into cells for the search, around the nodes as they are now. */
    public void prepare() {
        search = createSearch(Collections.emptyList());
    }

    /** The router a user created, whose settings each search takes and which keeps the routes found. */
    public void setSettings(SegmentTest settings) {
        this.settings = settings;
    }

    /**
     * Routes every routable edge (only the selected ones when active) and writes the routes back; the search
     * first learns the routes of the others.
     */
    protected void route() {
        if (search == null) {
            prepare();
        }
        List<Connector> edges = new ArrayList<>();
        for (Connector edge : graph.edgeList()) {
            if (isRoutable(edge) && (!isActive() || isSelected(edge))) {
                edges.add(edge);
            } else {
                search.keepRoute(edge, graph.getPathPoints(edge));
            }
        }
        for (Connector edge : edges) {
            routeEdge(search, edge, Collections.emptyList());
        }
        search.finish();
        search = null;
    }

    /** Routes each of the edges through the points, nearest point first; an edge that cannot pass them is routed plainly. */
    protected void routeEdgeGroup(Graph graph, ItemList edges, HashSet points) {
        PathSearch groupSearch = createSearch(points);
        for (Object item : edges) {
            Connector edge = (Connector) item;
            groupSearch.addChain(edge, portOf(edge, true), portOf(edge, false), order(graph, edge, points));
        }
        for (Object item : edges) {
            Connector edge = (Connector) item;
            if (!routeEdge(groupSearch, edge, order(graph, edge, points))) {
                routeEdge(groupSearch, edge, Collections.emptyList());
            }
        }
        groupSearch.finish();
    }

    /**
     * Routes the selected edges (or the edges this run routes) that share a source group value at one node (or a
     * target group value) through a common point in front of that node, so they leave (or arrive) together.
     */
    public void routeWithGroups(LookupMap selection, DataLookup sourceGroups, DataLookup targetGroups) {
        HashMap<List<Object>, List<Connector>> groups = new HashMap<>();
        for (Connector edge : graph.edgeList()) {
            if ((selection.getBool(edge) || isSelected(edge)) && isRoutable(edge)) {
                addToGroup(groups, sourceGroups, edge, true);
                addToGroup(groups, targetGroups, edge, false);
            }
        }
        HashMap<Connector, HashSet<Point>> pointsOf = new HashMap<>();
        for (List<Object> key : groups.keySet()) {
            List<Connector> edges = groups.get(key);
            if (edges.size() > 1) {
                Point p = meetingPoint((Vertex) key.get(0), edges, (Boolean) key.get(1));
                for (Connector edge : edges) {
                    pointsOf.computeIfAbsent(edge, e -> new HashSet<>()).add(p);
                }
            }
        }
        HashMap<HashSet<Point>, ItemList<Connector>> bySet = new HashMap<>();
        for (Connector edge : pointsOf.keySet()) {
            bySet.computeIfAbsent(pointsOf.get(edge), p -> new ItemList<>()).add(edge);
        }
        for (HashSet<Point> points : bySet.keySet()) {
            routeEdgeGroup(graph, bySet.get(points), points);
        }
    }

    private static void addToGroup(HashMap<List<Object>, List<Connector>> groups, DataLookup lookup, Connector edge, boolean source) {
        Object value = lookup == null ? null : lookup.get(edge);
        if (value != null) {
            List<Object> key = List.of(source ? edge.getSource() : edge.getTarget(), source, value);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(edge);
        }
    }

    /** A point twice the node spacing out from the node's side that faces the other ends, on the middle of that side. */
    private Point meetingPoint(Vertex node, List<Connector> edges, boolean source) {
        Rect box = graph.getNodeBounds(node);
        double mx = 0;
        double my = 0;
        for (Connector edge : edges) {
            Rect other = graph.getNodeBounds(source ? edge.getTarget() : edge.getSource());
            mx += other.getCenterX() / edges.size();
            my += other.getCenterY() / edges.size();
        }
        double dx = mx - box.getCenterX();
        double dy = my - box.getCenterY();
        double d = 2 * getNodeSpacing(node);
        if (Math.abs(dx) >= Math.abs(dy)) {
            return new Point(dx > 0 ? box.getMaxX() + d : box.x - d, box.getCenterY());
        }
        return new Point(box.getCenterX(), dy > 0 ? box.getMaxY() + d : box.y - d);
    }

    /** The points in the order a route from the edge's source passes them: always the nearest one next. */
    private static List<Point> order(Graph graph, Connector edge, Collection<?> points) {
        ArrayList<Point> left = new ArrayList<>();
        for (Object p : points) {
            left.add((Point) p);
        }
        ArrayList<Point> result = new ArrayList<>();
        Rect box = graph.getNodeBounds(edge.getSource());
        Point at = new Point(box.getCenterX(), box.getCenterY());
        while (!left.isEmpty()) {
            Point nearest = left.get(0);
            for (Point p : left) {
                if (p.distanceTo(at) < nearest.distanceTo(at)) {
                    nearest = p;
                }
            }
            left.remove(nearest);
            result.add(nearest);
            at = nearest;
        }
        return result;
    }

    private PathSearch createSearch(Collection<?> points) {
        double[] spacing = new double[graph.nodeCount()];
        for (Vertex v : graph.nodeList()) {
            spacing[v.getIndex()] = getNodeSpacing(v);
        }
        return new PathSearch(graph, spacing, points, settings);
    }

    /** Routes one edge and writes its route back; false if no route was found, and the edge is left as it was. */
    private boolean routeEdge(PathSearch search, Connector edge, List<?> points) {
        if (isStraight(edge)) {
            graph.setBendPoints(edge, new ItemList<Point>());
            return true;
        }
        search.setEdgeSpacing(getEdgeSpacing(edge));
        List<?> result = search.routeEdge(edge, portOf(edge, true), portOf(edge, false),
                isMonotonic(edge, true) || isMonotonic(edge, false), new ArrayList<>(points));
        if (result == null) {
            return false;
        }
        List<Point> path = new ArrayList<>();
        for (Object p : result) {
            if (path.isEmpty() || !p.equals(path.get(path.size() - 1))) {
                path.add((Point) p);
            }
        }
        if (isMarked(edge)) {
            path = toPolyline(edge, path);
        }
        graph.setSourcePoint(edge, path.get(0));
        graph.setTargetPoint(edge, path.get(path.size() - 1));
        graph.setBendPoints(edge, new ItemList<>(path.subList(1, Math.max(1, path.size() - 1))));
        return true;
    }

    /**
     * The port of an edge end: with port mode 1 the side its present point lies nearest to, at that point, else
     * the one the SOURCE_KEY or TARGET_KEY lookup gives, else any side.
     */
    private PortInfo portOf(Connector edge, boolean source) {
        if (getPortMode(edge, source) == 1) {
            Point p = source ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
            return new PortInfo(nearestSide(graph.getNodeBounds(source ? edge.getSource() : edge.getTarget()), p), true, source);
        }
        DataLookup ports = graph.getLookup(source ? LayoutKeys.SOURCE_KEY : LayoutKeys.TARGET_KEY);
        Object port = ports == null ? null : ports.get(edge);
        if (port instanceof PortInfo) {
            return (PortInfo) port;
        }
        return new PortInfo(PortInfo.ANY, false, source);
    }

    /** The port side bit of the box side nearest to the point. */
    static int nearestSide(Rect box, Point p) {
        double[] distances = {Math.abs(p.y - box.y), Math.abs(p.y - box.getMaxY()), Math.abs(p.x - box.x), Math.abs(p.x - box.getMaxX())};
        int best = 0;
        for (int i = 1; i < 4; i++) {
            if (distances[i] < distances[best]) {
                best = i;
            }
        }
        return 1 << best;
    }

    /**
     * Replaces each bend by a diagonal piece whose legs are half the preferred length, where the pieces beside it
     * leave room: the first and last pieces keep the source and target distances, and a diagonal shorter than
     * the minimum length is not made.
     */
    private List<Point> toPolyline(Connector edge, List<Point> points) {
        List<Point> result = new ArrayList<>();
        result.add(points.get(0));
        int last = points.size() - 1;
        for (int k = 1; k < last; k++) {
            Point a = points.get(k - 1);
            Point b = points.get(k);
            Point c = points.get(k + 1);
            double before = k == 1 ? a.distanceTo(b) - getSourceDistance(edge) : a.distanceTo(b) / 2;
            double after = k + 1 == last ? b.distanceTo(c) - getTargetDistance(edge) : b.distanceTo(c) / 2;
            double d = Math.min(getPreferredLength(edge) / 2, Math.min(before, after));
            if (d <= 0 || d * Math.sqrt(2) < getMinimumLength(edge)) {
                result.add(b);
            } else {
                result.add(towards(b, a, d));
                result.add(towards(b, c, d));
            }
        }
        result.add(points.get(last));
        return result;
    }

    private static Point towards(Point from, Point to, double d) {
        double length = from.distanceTo(to);
        return new Point(from.x + (to.x - from.x) * d / length, from.y + (to.y - from.y) * d / length);
    }

    //          Hooks          //

    protected boolean isRoutable(Connector edge) {
        return true;
    }

    /** When active, only the edges isSelected names are routed. */
    protected boolean isActive() {
        return false;
    }

    protected boolean isSelected(Connector edge) {
        return true;
    }

    /** The shortest diagonal piece of a polyline. */
    protected double getMinimumLength(Connector edge) {
        return 10;
    }

    /** The length of the diagonal legs of a polyline's bends. */
    protected double getPreferredLength(Connector edge) {
        return 20;
    }

    protected double getSourceDistance(Connector edge) {
        return 10;
    }

    protected double getTargetDistance(Connector edge) {
        return 10;
    }

    /** The distance the edge's route keeps from other routes. */
    protected double getEdgeSpacing(Connector edge) {
        return 10;
    }

    /** The room routes keep around a node. */
    protected double getNodeSpacing(Node node) {
        return 10;
    }

    /** A straight edge keeps no bends. */
    protected boolean isStraight(Connector edge) {
        return false;
    }

    /** 1 keeps the end at its present point. */
    protected byte getPortMode(Connector edge, boolean isSource) {
        return 0;
    }

    protected boolean isMonotonic(Connector edge, boolean isSource) {
        return false;
    }
}
