package app.realizer;

import app.graph.Vertex;
import layout.NodeBounds;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Lets nodes be dropped onto a view: a node dragged in with this class's flavor becomes a new node of the view's
 * graph, of the same size, centred where it is dropped.
 */
public class NodeDropSupport {
    private static final DataFlavor FLAVOR = new DataFlavor(Vertex.class, "Node");

    private final GraphView view;

    public NodeDropSupport(final GraphView view) {
        this.view = view;
        NodeDropHandler handler = new NodeDropHandler(this);
        handler.receiver = (data, location) -> dropNode((Vertex) data, location);
        new ComponentDropTarget(view, handler.getDropTargetListener());
    }

    /** The flavor of dragged nodes: the data is an app.graph.Vertex. */
    public static DataFlavor getFlavor() {
        return FLAVOR;
    }

    public static boolean accept(DropTargetDragEvent e, DataFlavor flavor) {
        return e.isDataFlavorSupported(flavor);
    }

    public static boolean accept(DropTargetDropEvent e, DataFlavor flavor) {
        return e.isDataFlavorSupported(flavor);
    }

    /** The node that the transferable carries, or null if it carries none. */
    public Object convertTransferable(Transferable transferable) {
        try {
            return transferable.getTransferData(FLAVOR);
        } catch (UnsupportedFlavorException | IOException e) {
            return null;
        }
    }

    /** Creates a node of the dropped node's size (the default size if it has no box) centred at the pixel. */
    void dropNode(Vertex dropped, Point location) {
        RouteEdge graph = view.getGraph2D();
        Vertex v = graph.createNode();
        NodeBounds box = graph.getNodeBounds(v);
        if (dropped.getGraph() instanceof layout.Graph) {
            NodeBounds size = ((layout.Graph) dropped.getGraph()).getNodeBounds(dropped);
            box.setSize(size.width, size.height);
        }
        Point2D p = view.toWorld(location);
        box.setCenter(p.getX(), p.getY());
    }
}
