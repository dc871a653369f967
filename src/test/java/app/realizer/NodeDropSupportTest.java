/*
 * Drives a real mouse drag with java.awt.Robot from a label onto a GraphView set up with
 * NodeDropSupport, then checks the outcome through the drag-source callbacks and the graph behind
 * the view. A dragged node template becomes one node of the template's size placed where it was
 * dropped; a drag of any other flavor is refused as soon as it enters the view and leaves the
 * graph empty. Each run opens a window and can take several seconds.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.graph.Vertex;
import layout.Graph;
import layout.NodeBounds;

/** Drags with the robot under the display from a label onto a view. */
class NodeDropSupportTest {
    /** Whether the view accepted the drag on entry, whether the drop succeeded, and whether the drag ended. */
    private volatile boolean entered, success, ended;

    /**
     * Builds and shows the frame on the event thread, drags with the mouse from the label onto the
     * view, waits for the drag to end, disposes the frame and returns the graph the view was built
     * on.
     */
    private RouteEdge dragOnto(Transferable data) throws Exception {
        RouteEdge graph = new RouteEdge();
        // One-element arrays let the lambda running on the event thread hand back the components
        // it creates.
        JFrame[] frame = new JFrame[1];
        JLabel[] source = new JLabel[1];
        GraphView[] view = new GraphView[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = new GraphView(graph);
            // The instance is not kept; the drops below can succeed only through what its
            // constructor attaches to the view.
            new NodeDropSupport(view[0]);
            source[0] = new JLabel("node");
            // A drag gesture on the label starts a copy drag of data; the listener records whether
            // the view accepted the drag on entry and how the drop ended.
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(source[0], DnDConstants.ACTION_COPY,
                e -> e.startDrag(null, data, new DragSourceAdapter() {
                    public void dragEnter(DragSourceDragEvent d) {
                        entered = true;
                    }

                    public void dragDropEnd(DragSourceDropEvent d) {
                        success = d.getDropSuccess();
                        ended = true;
                    }
                }));
            frame[0] = new JFrame();
            frame[0].add(source[0], BorderLayout.NORTH);
            frame[0].add(view[0], BorderLayout.CENTER);
            frame[0].setBounds(40, 40, 300, 260);
            frame[0].setVisible(true);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        // Waits for the window to be shown and laid out before screen positions are read.
        robot.waitForIdle();
        Thread.sleep(300);
        Point from = source[0].getLocationOnScreen();
        Point to = view[0].getLocationOnScreen();
        from.translate(10, 5);
        // The drag starts 10,5 inside the label and ends 20 right of and 10 below the view's
        // centre.
        to.translate(view[0].getWidth() / 2 + 20, view[0].getHeight() / 2 + 10);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moving in twenty steps produces a series of drag events, so the gesture is recognised on
        // the label and the view sees the drag enter.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Polls ended, which the drag-source callback writes on another thread, for at most five
        // seconds so a lost drop cannot hang the run.
        for (long end = System.currentTimeMillis() + 5000; !ended && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        return graph;
    }

    @Test
    void droppedNodeBecomesANodeOfTheViewWhereItIsDropped() throws Exception {
        Graph palette = new Graph();
        // The template is 40 by 20 with its corner at the origin of a separate graph.
        final Vertex template = palette.createNode(0, 0, 40, 20);
        RouteEdge graph = dragOnto(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {NodeDropSupport.getFlavor()};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return NodeDropSupport.getFlavor().equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return template;
            }
        });
        assertTrue(entered);
        assertTrue(success);
        assertEquals(1, graph.nodeCount());
        NodeBounds box = graph.getNodeBounds(graph.getNode(0));
        // The drop 20 right of and 10 below the view's centre puts the new node's centre within
        // half a unit of (20,10), and the template's 40 by 20 size is kept.
        assertEquals(20, box.getCenterX(), 0.5);
        assertEquals(10, box.getCenterY(), 0.5);
        assertEquals("40.0x20.0", box.width + "x" + box.height);
    }

    @Test
    void otherFlavorsAreRefused() throws Exception {
        // A plain string is not the node flavor: the view refuses it on entry, the drag still ends
        // but fails, and no node is created.
        RouteEdge graph = dragOnto(new StringSelection("node"));
        assertTrue(ended);
        assertFalse(entered);
        assertFalse(success);
        assertEquals(0, graph.nodeCount());
    }
}
