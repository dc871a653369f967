package app.realizer;

import app.graph.Connector;
import app.graph.Vertex;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The flags of one painting pass of a GraphLayerPainter, and the items that pass paints. The painter's edge state
 * is its selection pass; its node state is the normal pass.
 * <ul>
 * <li>visible: the pass paints anything at all;</li>
 * <li>selectable: the selection pass paints the selected items; otherwise it paints none. The normal pass paints
 * every item;</li>
 * <li>enabled: items come in the order of their layers, edges before nodes within a layer;</li>
 * <li>hovered: items are painted in their quick sloppy look;</li>
 * <li>focused: the selection pass marks items in the selection colour, otherwise in grey.</li>
 * </ul>
 */
public class ItemState implements ItemCollection {
    private final GraphLayerPainter owner;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean selectable = true;
    private boolean hovered;
    private boolean focused;

    public ItemState(GraphLayerPainter owner) {
        this.owner = owner;
    }

    @Override
    public Iterator items(RouteEdge host, int types) {
        List<Object> items = new ArrayList<>();
        if (visible) {
            boolean selection = this == owner.getEdgeState();
            if ((types & EDGES) != 0) {
                for (Connector e : host.edgeList()) {
                    if (!selection || selectable && host.isSelected(e)) {
                        items.add(e);
                    }
                }
            }
            if ((types & NODES) != 0) {
                for (Vertex v : host.nodeList()) {
                    if (!selection || selectable && host.isSelected(v)) {
                        items.add(v);
                    }
                }
            }
            if (enabled) {
                items.sort(Comparator.comparingInt(o -> o instanceof Vertex
                        ? owner.getLayer(host, (Vertex) o) : owner.getLayer(host, (Connector) o)));
            }
        }
        return items.iterator();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the layers are on, as isEnabled. */
    public boolean isActive() {
        return enabled;
    }

    /** The selectable flag. */
    public boolean isSelected() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
