package layout;

import app.geom.Point;
import app.geom.PointPath;
import app.geom.Rectangle;
import app.graph.Connector;
import app.graph.DataLookup;
import app.graph.ItemList;
import app.graph.LookupMap;
import app.graph.Vertex;
import app.layout.EdgeLayout;
import app.util.LookupMaps;

import java.util.HashMap;
import java.util.Map;

/**
 * A graph with geometry: a box for each node, port offsets and bends for each edge, and data lookups by key.
 */
public class Graph extends app.graph.Graph {
    private final Map<Vertex, NodeBounds> nodeBounds = new HashMap<>();
    /** The boxes of removed nodes, which they get back when they are put back (reinsertNode). */
    private final Map<Vertex, NodeBounds> removedBounds = new HashMap<>();
    private final Map<Connector, EdgeLayout> edgeLayouts = new HashMap<>();
    private final Map<Object, DataLookup> lookups = new HashMap<>();
    private final LookupMap selectedEdges = LookupMaps.createHashed();

    /** Creates a node with the given box. */
    public Vertex createNode(double x, double y, double width, double height) {
        Vertex v = createNode();
        getNodeBounds(v).setLocation(x, y);
        getNodeBounds(v).setSize(width, height);
        return v;
    }

    @Override
    protected void nodeCreated(Vertex v) {
        NodeBounds b = removedBounds.remove(v);
        nodeBounds.put(v, b != null ? b : new NodeBounds(0, 0, 30, 30));
    }

    @Override
    protected void nodeRemoved(Vertex v) {
        removedBounds.put(v, nodeBounds.remove(v));
    }

    /** A node that comes in from another layout graph keeps its box. */
    @Override
    protected void nodeMoved(Vertex v, app.graph.Graph from) {
        NodeBounds b = from instanceof Graph ? ((Graph) from).getNodeBounds(v) : null;
        nodeBounds.put(v, b != null ? b : new NodeBounds(0, 0, 30, 30));
    }

    @Override
    protected void edgeCreated(Connector e) {
        edgeLayouts.put(e, new EdgeLayout());
    }

    @Override
    protected void edgeRemoved(Connector e) {
        edgeLayouts.remove(e);
    }

    public NodeBounds getNodeBounds(Vertex v) {
        return nodeBounds.get(v);
    }

    public double getCenterX(Vertex v) {
        return getNodeBounds(v).getCenterX();
    }

    public double getCenterY(Vertex v) {
        return getNodeBounds(v).getCenterY();
    }

    public EdgeLayout getEdgeLayout(Connector e) {
        return edgeLayouts.get(e);
    }

    /** The source port offset, relative to the centre of the source node. */
    public Point getSourceOffset(Connector e) {
        return getEdgeLayout(e).getSourceOffset();
    }

    public void setSourceOffset(Connector e, Point offset) {
        getEdgeLayout(e).setSourceOffset(offset);
    }

    /** The target port offset, relative to the centre of the target node. */
    public Point getTargetOffset(Connector e) {
        return getEdgeLayout(e).getTargetOffset();
    }

    public void setTargetOffset(Connector e, Point offset) {
        getEdgeLayout(e).setTargetOffset(offset);
    }

    public Point getSourcePoint(Connector e) {
        Point o = getSourceOffset(e);
        return new Point(getCenterX(e.getSource()) + o.x, getCenterY(e.getSource()) + o.y);
    }

    public void setSourcePoint(Connector e, Point p) {
        setSourceOffset(e, new Point(p.x - getCenterX(e.getSource()), p.y - getCenterY(e.getSource())));
    }

    public Point getTargetPoint(Connector e) {
        Point o = getTargetOffset(e);
        return new Point(getCenterX(e.getTarget()) + o.x, getCenterY(e.getTarget()) + o.y);
    }

    public void setTargetPoint(Connector e, Point p) {
        setTargetOffset(e, new Point(p.x - getCenterX(e.getTarget()), p.y - getCenterY(e.getTarget())));
    }

    /** A copy of the edge's bends, in order from source to target. */
    public ItemList<Point> getBendPoints(Connector e) {
        return getEdgeLayout(e).getPoints();
    }

    /** Replaces the edge's bends with the points of the list. */
    public void setBendPoints(Connector e, ItemList<?> points) {
        getEdgeLayout(e).setPoints(points);
    }

    /** The whole path of the edge: source point, bends, target point. */
    public ItemList<Point> getPathPoints(Connector e) {
        ItemList<Point> path = getBendPoints(e);
        path.insertAfter(getSourcePoint(e), null);
        path.add(getTargetPoint(e));
        return path;
    }

    /** The whole path of the edge as a polyline. */
    public PointPath getPath(Connector e) {
        return new PointPath(getPathPoints(e));
    }

    /** The whole path of the edge: source point, bends, target point. */
    public ItemList<Point> getPointList(Connector e) {
        return getPathPoints(e);
    }

    /** Sets the whole path of the edge: the first point is its source point, the last its target point. */
    public void setPoints(Connector e, ItemList<?> path) {
        ItemList<Object> bends = new ItemList<>(path);
        setSourcePoint(e, (Point) bends.removeCell(bends.firstCell()));
        setTargetPoint(e, (Point) bends.removeCell(bends.lastCell()));
        setBendPoints(e, bends);
    }

    /** A copy of the node's box. */
    public Rectangle getRectangle(Vertex v) {
        NodeBounds b = getNodeBounds(v);
        return new Rectangle(b.x, b.y, b.width, b.height);
    }

    /** The smallest rectangle that holds every node box and every bend. */
    public java.awt.Rectangle getBoundingBox() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NodeBounds b : nodeBounds.values()) {
            minX = Math.min(minX, b.x);
            minY = Math.min(minY, b.y);
            maxX = Math.max(maxX, b.x + b.width);
            maxY = Math.max(maxY, b.y + b.height);
        }
        for (Connector e : edgeList()) {
            for (Point p : getPathPoints(e)) {
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
        }
        if (minX > maxX) {
            return new java.awt.Rectangle(0, 0, -1, -1);
        }
        int x = (int) Math.floor(minX);
        int y = (int) Math.floor(minY);
        return new java.awt.Rectangle(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
    }

    private final app.realizer.model.Hierarchy hierarchy = new app.realizer.model.Hierarchy();

    /** How the nodes nest in group nodes. */
    public app.realizer.model.Hierarchy getHierarchy() {
        return hierarchy;
    }

    /** A cursor over the edges whose next() does not move. */
    public app.graph.EdgeCursor getConnectors() {
        return new app.graph.EdgeCursor(edgeList());
    }

    /** A copy of the node's box. */
    public app.geom.Box getBounds(Vertex v) {
        NodeBounds b = getNodeBounds(v);
        return new app.geom.Box(b.x, b.y, b.width, b.height);
    }

    /** The selected edges: true for each edge selected. */
    public LookupMap getSelectedEdges() {
        return selectedEdges;
    }

    /** The points of the edge's path, source point and target point included. */
    public ItemList<Point> getPoints(Connector e) {
        return getPathPoints(e);
    }

    /** The edge whose geometry this is, or null. */
    public Connector getEdge(EdgeLayout layout) {
        for (Map.Entry<Connector, EdgeLayout> entry : edgeLayouts.entrySet()) {
            if (entry.getValue() == layout) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The name some callers use for getEdge. */
    public Connector toConnector(EdgeLayout layout) {
        return getEdge(layout);
    }

    public DataLookup getLookup(Object key) {
        return lookups.get(key);
    }

    /** The name some callers use for getLookup. */
    public DataLookup getDataProvider(Object key) {
        return getLookup(key);
    }

    public void addLookup(Object key, DataLookup lookup) {
        lookups.put(key, lookup);
    }

    public void removeLookup(Object key) {
        lookups.remove(key);
    }
}
