package app.realizer;

import app.graph.Connector;
import app.graph.NodeCursor;
import app.graph.Vertex;
import app.realizer.model.Hierarchy;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Paints the elements of a graph, optionally grouped into drawing layers.
 */
public class GraphLayerPainter implements Painter {

    /**
     * nodeState and edgeState are created once, with this painter as owner. paintLayers takes its
     * items from nodeState in normal painting and from edgeState in selection mode.
     */
    private final ItemState nodeState;
    private final ItemState edgeState;
    /**
     * Pixels added on every side of the clip before the intersection tests, so items that reach
     * just outside the clip are still painted. A negative value shrinks the clip.
     */
    private int margin = 10;
    /**
     * paint reads this once into a local, so a change made while painting takes effect on the next
     * call.
     */
    private Overlay overlay;

    /**
     * When non-null, every painted item is tested and drawn while holding this object's monitor;
     * see getNodeLock and getEdgeLock.
     */
    private Object userObject;

    /**
     * @return node state object
     */
    public ItemCollection getNodeState(){
        return nodeState;
    }

    /**
     * @return edge state object
     */
    public ItemCollection getEdgeState(){
        return edgeState;
    }

    /**
     * @return node enabled
     */
    public boolean isNodeEnabled(){
        return nodeState.isEnabled();
    }

    /**
     * @param selectable the selectable flag for both node and edge state.
     */
    public void setSelectable(boolean selectable) {
        nodeState.setSelectable(selectable);
        edgeState.setSelectable(selectable);
    }

    /**
     * @param visible the visible flag for the node state.
     */
    public void setNodeVisible(boolean visible) {
        nodeState.setVisible(visible);
    }

    /**
     * @return node visible
     */
    public boolean isNodeVisible(){
        return nodeState.isVisible();
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * @param hovered the hovered flag for both node and edge state.
     */
    public void setHovered(boolean hovered){
        nodeState.setHovered(hovered);
        edgeState.setHovered(hovered);
    }

    /**
     * @return node hovered
     */
    public boolean isNodeHovered() {
        return nodeState.isHovered();
    }

    /**
     * @param focused the focused flag for both node and edge state.
     */
    public void setFocused(boolean focused){
        nodeState.setFocused(focused);
        edgeState.setFocused(focused);
    }

    /**
     * @return node selected
     */
    public boolean isNodeSelected(){
        return nodeState.isSelected();
    }

    public GraphLayerPainter() {
        this.nodeState = new ItemState(this);
        this.edgeState = new ItemState(this);
    }

    /**
     * Sets a safety margin around the clipping area.
     * The default value is <code>10</code>.
     * @param pixels the safety margin to use.
     */
    public void setMargin(int pixels) {
        this.margin = pixels;
    }

    /**
     * Returns the safety margin around the clipping area.
     * @return the current safety margin.
     * @see #setMargin(int)
     */
    public int getMargin() {
        return this.margin;
    }

    /**
     * Sets the enabled flag of the edge state.
     * @param b the new enabled flag.
     */
    public void setEdgeVisible(boolean b)
    {
        edgeState.setEnabled(b);
    }
    
    public boolean isEdgeEnabled()
    {
        return edgeState.isActive();
    }
    
    /**
     * Paints the graph into the given graphics context.
     * @param g the graphics context.
     * @param host the host for which to paint all elements.
     */
    public void paint(Graphics2D g, RouteEdge host)
    {
        Rectangle clip;
        boolean overlays = false;
        Object oldHint = null;
        // getClipBounds returns null when no clip is set; the host's visible bounds then serve as
        // the area to paint.
        clip = g.getClipBounds();
        if (clip == null) {
            clip = host.getVisibleBounds();
        }
        // Widen by the margin on each side, in place: a clip of (0, 0, 100, 50) with margin 10
        // becomes (-10, -10, 120, 70).
        clip.x -= this.margin;
        clip.y -= this.margin;
        clip.width += 2 * this.margin;
        clip.height += 2 * this.margin;
        Overlay overlay = this.overlay;
        if (overlay != null){
            // applyOverlay receives the clip after it has been widened.
            applyOverlay(overlay, host, clip);
            // The previous hint is saved so it can be put back after painting. While painting,
            // findOverlay reads this hint to match node painters with the current overlay.
            oldHint = g.getRenderingHint(OverlayHints.KEY);
            g.setRenderingHint(OverlayHints.KEY, OverlayHints.createHint(host, overlay));
            overlays = true;
        }
        paintLayers(host, g, clip, false);
        // Only a hint set by this call is restored; otherwise the caller's hint is left untouched.
        if (overlays){
            g.setRenderingHint(OverlayHints.KEY, oldHint);
        }
    }

    /**
     * Paints the items of one ItemState: edgeState in selection mode, nodeState otherwise.
     * isNodeEnabled chooses the path. The layered path brackets each run of items with the same
     * layer by beginLayer and endLayer; the plain path paints every item with layer -1. Without a
     * user object, one unlocked pass paints everything. With one, each item is handled under the
     * user object's monitor.
     */
    private void paintLayers(
        RouteEdge host,
        Graphics2D graphics,
        Rectangle clipping,
        boolean selectionMode) {
        boolean singlePass = Globals.singlePass;
        ItemPainter itemPainter;
        ItemCollection itemState;
        if (selectionMode){
            itemState = this.getEdgeState();
        }else{
            itemState = this.getNodeState();
        }
        if (this.isNodeEnabled()) { // layered painting
            if (selectionMode) {
                itemPainter = new SelectionNodePainter(this);
                if (singlePass){
                    itemPainter = new DefaultNodePainter(this);
                }
            } else {
                itemPainter = new DefaultNodePainter(this);
            }
            // No user object: a single pass without locking paints everything and returns.
            if (!hasUserObject()){
                // -1 means no layer is open yet; the default getLayer never returns a negative
                // value.
                int maxLayer = -1;
                boolean stopped = false;
                for (Iterator iterator = itemState.items(host, 3);
                     iterator.hasNext();) {
                    final Object obj = iterator.next();
                    if (singlePass){
                        stopped = true;
                        break;
                    }
                    if (obj instanceof Connector) {
                        final Connector connector = (Connector)obj;
                        // Connector items are tested and painted through their NodeRealizer,
                        // Vertex items through their Globals realizer.
                        final NodeRealizer nr = host.getNodeRealizer(connector);
                        if (this.intersectsNode(nr, clipping)) {
                            final int tmpLayer = this.getLayer(host, connector);
                            // A layer closes only when the next painted item has a different
                            // layer. Items are not sorted here, so layers 0, 0, 1, 0 give begin 0,
                            // end 0, begin 1, end 1, begin 0, end 0.
                            if (tmpLayer != maxLayer) {
                                if (maxLayer > -1) {
                                    this.endLayer(graphics, maxLayer, selectionMode);
                                }
                                this.beginLayer(graphics, tmpLayer, selectionMode);
                            }
                            itemPainter.paint(graphics, tmpLayer, nr);
                            maxLayer = tmpLayer;
                        }
                        continue;
                    }
                    if (obj instanceof Vertex) {
                        final Vertex vertex = (Vertex)obj;
                        final Globals er = host.getEdgeRealizer(vertex);
                        if (this.intersectsEdge(er, clipping)) {
                            final int tmpLayer = this.getLayer(host, vertex);
                            if (tmpLayer != maxLayer) {
                                if (maxLayer > -1) {
                                    this.endLayer(graphics, maxLayer, selectionMode);
                                }
                                this.beginLayer(graphics, tmpLayer, selectionMode);
                            }
                            itemPainter.paint(graphics, tmpLayer, er);
                            maxLayer = tmpLayer;
                        }
                    }
                }
                // Closes the last open layer; when nothing intersected the clip, no layer was
                // opened.
                if (stopped || maxLayer > -1) {
                    this.endLayer(graphics, maxLayer, selectionMode);
                }
                if (!stopped) {
                    return;
                }
            }
            // Reached when a user object is set, so getNodeLock and getEdgeLock both return it.
            // Each item's intersection test, layer lookup and paint then run under one monitor
            // shared with any code that locks the same object.
            int maxLayer = -1;
            boolean stopped = false;
                for (Iterator iterator = itemState.items(host, 3);
                     iterator.hasNext();) {
                    final Object obj = iterator.next();
                    if (singlePass){
                        stopped = true;
                        break;
                    }
                    if (obj instanceof Connector) {
                        final Connector connector = (Connector)obj;
                        final NodeRealizer nr = host.getNodeRealizer(connector);
                        synchronized (this.getNodeLock(connector)) {
                            if (this.intersectsNode(nr, clipping)) {
                                final int tmpLayer = this.getLayer(host, connector);
                                if (tmpLayer != maxLayer) {
                                    if (maxLayer > -1) {
                                        this.endLayer(graphics, maxLayer, selectionMode);
                                    }
                                    this.beginLayer(graphics, tmpLayer, selectionMode);
                                }
                                itemPainter.paint(graphics, tmpLayer, nr);
                                maxLayer = tmpLayer;
                            }
                        }
                        continue;
                    }
                    if (obj instanceof Vertex) {
                        final Vertex vertex = (Vertex)obj;
                        final Globals er = host.getEdgeRealizer(vertex);
                        synchronized (this.getEdgeLock(vertex)) {
                            if (this.intersectsEdge(er, clipping)) {
                                final int tmpLayer = this.getLayer(host, vertex);
                                if (tmpLayer != maxLayer) {
                                    if (maxLayer > -1) {
                                        this.endLayer(graphics, maxLayer, selectionMode);
                                    }
                                    this.beginLayer(graphics, tmpLayer, selectionMode);
                                }
                                itemPainter.paint(graphics, tmpLayer, er);
                                maxLayer = tmpLayer;
                            }
                        }
                    }
                }
                if(stopped || maxLayer > -1) {
                    this.endLayer(graphics, maxLayer, selectionMode);
                }
        } else { // painting without layers
            // Without layers, items are painted with layer -1 and beginLayer and endLayer are
            // never called.
            if(selectionMode) {
                itemPainter = new SelectionItemPainter(this);
                if (singlePass){
                    itemPainter = new DefaultItemPainter(this);
                }
            } else {
                itemPainter = new DefaultItemPainter(this);
            }
            if (!hasUserObject()){
                boolean stopped = false;
                for (Iterator iterator = itemState.items(host, 3);
                  iterator.hasNext();) {
                    final Object obj = iterator.next();
                    if (obj instanceof Connector) {
                        final Connector connector = (Connector)obj;
                        final NodeRealizer nr = host.getNodeRealizer(connector);
                        if (!this.intersectsNode(nr, clipping)) {
                            continue;
                        }
                        itemPainter.paint(graphics, -1, nr);
                        if (!singlePass){
                            continue;
                        }
                    }
                    if (obj instanceof Vertex) {
                        final Vertex vertex = (Vertex)obj;
                        final Globals er = host.getEdgeRealizer(vertex);
                        if (this.intersectsEdge(er, clipping)) {
                            itemPainter.paint(graphics, -1, er);
                            if (singlePass){
                                stopped = true;
                                break;
                            }
                        }
                    }
                }
                if (!stopped) {
                    return;
                }
            }
            for (Iterator iterator = itemState.items(host, 3);
              iterator.hasNext();) {
                final Object obj = iterator.next();
                if (obj instanceof Connector) {
                    final Connector connector = (Connector)obj;
                    final NodeRealizer nr = host.getNodeRealizer(connector);
                    synchronized (this.getNodeLock(connector)) {
                        if (this.intersectsNode(nr, clipping)) {
                            itemPainter.paint(graphics, -1, nr);
                        }
                    }
                    continue;
                }
                if (obj instanceof Vertex) {
                    final Vertex vertex = (Vertex)obj;
                    final Globals er = host.getEdgeRealizer(vertex);
                    synchronized (this.getEdgeLock(vertex)) {
                        if (this.intersectsEdge(er, clipping)) {
                            itemPainter.paint(graphics, -1, er);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook called before the first item of each run of equal layers; it does nothing here. An
     * override gets endLayer for the same layer before the next beginLayer.
     */
    protected void beginLayer(Graphics2D graphics, int layer, boolean selectionMode) {
    }

    /**
     * Hook called after the last item of a run of equal layers; it does nothing here.
     */
    protected void endLayer(Graphics2D graphics, int layer, boolean selectionMode) {
    }


    /**
     * The layer argument is ignored here; only the realizer is painted.
     */
    protected void paintEdgeItem(Graphics2D graphics, int layer, Globals er) {
        this.paintEdge(graphics, er);

    }

    protected void paintNodeItem(Graphics2D graphics, int layer, NodeRealizer nr) {
        this.paintNode(graphics, nr);

    }

    /**
     * The sloppy variants delegate to the realizers' paintSloppy.
     */
    protected void paintEdgeItemSloppy(Graphics2D graphics, int layer, Globals er) {
        this.paintEdgeSloppy(graphics, er);

    }

    protected void paintNodeItemSloppy(Graphics2D graphics, int layer, NodeRealizer nr) {
        this.paintNodeSloppy(graphics, nr);

    }

    /**
     * Determines the drawing layer of the given edge
     * @param host the underlying object graph
     * @param e the edge.
     * @return an index telling the layer the edge is drawn in.
     */
    protected int getLayer(RouteEdge host, Connector e) {
        // A connector is drawn in the higher of its endpoint layers: source layer 1 and target
        // layer 3 give 3.
        return Math.max(this.getLayer(host, e.getSource()),
                this.getLayer(host, e.getTarget()));
    }

    /**
     * Determines the drawing layer of the given node.
     * @param host the underlying graph.
     * @param n the node
     * @return an index telling the layer the node is drawn in.
     */
    protected int getLayer(RouteEdge host, Vertex n) {
        // Counts steps up the hierarchy while the parent shares the node's group id; the step past
        // the top also counts. Without a hierarchy the result is 0. A node without a parent gives
        // 1. A node whose parent has the same group id and no parent of its own gives 2. A node
        // whose parent has a different group id gives 0.
        boolean singlePass = Globals.singlePass;
        final Hierarchy hierarchy = host.getHierarchy();
        int result = 0;
        if (hierarchy != null) {
            Vertex node = n;
            while (node != null) {
                final Vertex parent = hierarchy.getParent(node);
                if (parent != null && parent.getGroupId() != node.getGroupId()) {
                    break;
                }
                node = parent;
                ++result;
                if (singlePass){
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Apply the overlay to the overlayed NodeRealizers, according to the given clip.
     */
    protected void applyOverlay(Overlay overlay, RouteEdge host, Rectangle2D clip) {
        boolean singlePass = Globals.singlePass;
        // Cleared and given new bounds on every paint, before any node is applied.
        overlay.clear();
        // setBounds gets min and max corners, not a width and height. The margin is added again on
        // top of the already widened clip. Clip (0, 0, 100, 50) with margin 10 arrives as (-10,
        // -10, 120, 70) and gives bounds from (-20, -20) to (120, 70).
        overlay.setBounds(clip.getMinX() - margin, clip.getMinY() - margin, clip.getMaxX() + margin, clip.getMaxY() + margin);
        // With size 0 no node is visited. The walk ends at the first invalid cursor position, and
        // only nodes whose realizer intersects the clip receive the overlay.
        if(overlay.size() != 0) {
            NodeRealizer nr;
            final NodeCursor nc = host.nodeCursor();
            do {
                if (!nc.isValid()) {
                    return;
                }
                nr = host.getNodeRealizer(nc.current());
                if(intersectsNode(nr, clip)) {
                    nr.applyOverlay(overlay);
                }
                nc.advance();
            } while (!singlePass);
        }
    }

    /**
     * Utility method which finds and returns the current overlay
     * @param nr The NodeRealizer which indicates whether the overlay should be found
     * @param g2d Gives access to the rendering hints
     * @return The found overlay or <code>null</code>
     */
    public static Overlay findOverlay(NodeRealizer nr, Graphics2D g2d) {
        // An overlay is returned only when nr's painter reports the very object, compared by
        // identity, that the current hint was keyed with. Otherwise the result is null, as it is
        // outside a paint with an overlay.
        if(nr != null && nr.getPainter() != null) {
            OverlayHint hint = (OverlayHint) g2d.getRenderingHint(OverlayHints.KEY);
            if(hint != null && hint.getOverlayKey() == nr.getPainter().getOverlay()) {
                return hint.getOverlay();
            }
            return null;
        }
        return null;
    }

    /**
     * Sets the visible flag of the edge state.
     * @param b the new visible flag.
     */
    public void setEdgeSelected(boolean b){
        edgeState.setVisible(b);
    }

    /**
     *
     * @return edge selected
     */
    public boolean isEdgeSelected(){
        return this.edgeState.isVisible();
    }
    
    /**
     * Determine whether the given edge realizer intersects the given clipping
     * @param er
     * @param clip
     * @return intersect
     */
    protected boolean intersectsEdge(Globals er, Rectangle2D clip) {
        // The bounds go into a reused rectangle from Scratch.get(). Width and height are set to -1
        // first so it starts empty rather than holding earlier bounds. Rectangle2D.intersects
        // returns false for a negative size, so unless getBounds fills in a size, the edge counts
        // as outside the clip.
        final Scratch sch = Scratch.get();
        final Rectangle2D.Double buf = sch.rect;
        buf.height = -1;
        buf.width = -1;
        er.getBounds(buf);
        return buf.intersects(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
    }
    
    /**
     * Determine whether the given node realizer intersects the given clipping
     * @param nr
     * @param clip
     * @return intersect
     */
    protected boolean intersectsNode(NodeRealizer nr, Rectangle2D clip) {
        return nr.intersects(clip);
    }

    /**
     * Paints the graph in selection mode.
     * @param g the graphics context.
     * @param host the host for which the elements are borrowed.
     */
    public void paintSelection(Graphics2D g, RouteEdge host)
    {
        // Same widening as paint, but no overlay hint is set, and selection mode paints edgeState
        // items.
        Rectangle clip;
        clip = g.getClipBounds();
        if(clip == null) {
            clip = host.getVisibleBounds();
        }
        clip.x -= margin;
        clip.y -= margin;
        clip.width += 2 * margin;
        clip.height += 2 * margin;
        this.paintLayers(host, g, clip, true);
    }
    

    
    
    protected void paintEdge(Graphics2D g, Globals er) {
        er.paint(g);
    }

    protected void paintNode(Graphics2D g, NodeRealizer nr) {
        nr.paint(g);
    }

    protected void paintEdgeSloppy(Graphics2D g, Globals er) {
        er.paintSloppy(g);
    }

    protected void paintNodeSloppy(Graphics2D g, NodeRealizer nr) {
        nr.paintSloppy(g);
    }

    /**
     * Returns the user object which, if set, serves as synchronization lock
     * while the graph elements are painted.
     * @return the current user object or <code>null</code>.
     */
    public Object getUserObject() {
        return this.userObject;
    }

    /**
     * Sets the user object which serves as synchronization lock while painting.
     * @param userObject the lock object or <code>null</code> to paint without locking.
     */
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    protected boolean hasUserObject() {
        return this.getUserObject() != null;
    }

    /**
     * Returns the object which serves as synchronization lock while
     * a drawing operation is carried out and access to the given connector is
     * performed.
     * @param con the connector to lock.
     * @return the user object if set, otherwise the connector itself.
     */
    protected Object getNodeLock(Connector con) {
        // With no user object each connector locks on itself, so painting one item never waits on
        // another item's lock.
        final Object userObject = this.getUserObject();
        return (userObject == null) ? con : userObject;
    }

    /**
     * Returns the object which serves as synchronization lock while
     * a drawing operation is carried out and access to the given Vertex is
     * performed.
     * @param vertex the vertex to lock.
     * @return the user object if set, otherwise the vertex itself.
     */
    protected Object getEdgeLock(Vertex vertex) {
        final Object userObject = this.getUserObject();
        return (userObject == null) ? vertex : userObject;
    }


}
