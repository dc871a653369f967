/*
 * Paints a small graph into a 200 by 100 white image and probes single pixels to check what
 * GraphLayerPainter draws: nodes and edges, only items near the clip, group nesting order,
 * overlays, the selection pass, and the effect of its hover, visibility and lock settings. Each
 * test starts from nodes a (x 10..40) and b (x 100..130), both at y 10..30, joined by edge e, so
 * their centres (25,20) and (115,20) put the edge on the line y = 20. Every paint call starts a
 * fresh image and keeps its Graphics2D in g for later checks.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Connector;
import app.graph.ItemList;
import app.graph.Vertex;
import app.realizer.model.Hierarchy;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphLayerPainterTest {
    /**
     * Opaque white as getRGB reports it for a TYPE_INT_ARGB image, the background every paint
     * starts from.
     */
    static final int WHITE = 0xFFFFFFFF;
    final RouteEdge graph = new RouteEdge();
    final Vertex a = graph.createNode(10, 10, 30, 20);
    final Vertex b = graph.createNode(100, 10, 30, 20);
    final Connector e = graph.createEdge(a, b);
    GraphLayerPainter painter = new GraphLayerPainter();
    Graphics2D g;

    BufferedImage paint() {
        return paint(false);
    }

    /**
     * Fills the whole image white first so that any other pixel value came from the painter;
     * selection picks the selection pass instead of the normal one.
     */
    BufferedImage paint(boolean selection) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 100);
        if (selection) {
            painter.paintSelection(g, graph);
        } else {
            painter.paint(g, graph);
        }
        return image;
    }

    /** Whether a pixel at or next to (x, y) differs from white. */
    static boolean changed(BufferedImage image, int x, int y) {
        // Looking at the 3 by 3 block around the probe lets a thin line that falls one pixel off
        // still count; x and y must be at least one pixel inside the image, or getRGB throws.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (image.getRGB(x + i, y + j) != WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads all 200 by 100 pixels row by row, with a scan size of 200, for whole-image
     * comparisons.
     */
    static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, 200, 100, null, 0, 200);
    }

    @Test
    void paintsNodesAndEdgesButNothingElse() {
        BufferedImage image = paint();
        assertTrue(changed(image, 25, 15));
        assertTrue(changed(image, 115, 25));
        // (70,20) lies on the edge between the two nodes, while (70,15) is just above it and
        // inside no node.
        assertTrue(changed(image, 70, 20));
        assertEquals(WHITE, image.getRGB(70, 60));
        assertEquals(WHITE, image.getRGB(160, 80));
        assertEquals(WHITE, image.getRGB(70, 15));
    }

    @Test
    void paintsWhatMeetsTheClipWidenedByTheMargin() {
        List<Object> painted = new ArrayList<>();
        painter = new GraphLayerPainter() {
            @Override
            protected void paintNode(Graphics2D g, NodeRealizer nr) {
                painted.add(nr);
            }

            @Override
            protected void paintEdge(Graphics2D g, Globals er) {
                painted.add(er);
            }
        };
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        // The clip spans x 0..85: a and the edge meet it, but b, at x 100..130, does not.
        g.setClip(0, 0, 85, 100);
        painter.paint(g, graph);
        // The edge is painted before the node, and b is left out.
        assertEquals(List.of(graph.getNodeRealizer(e), graph.getNodeRealizer(a)), painted);
        painted.clear();
        // A margin of 20 widens the clip to x 105, which now reaches b.
        painter.setMargin(20);
        painter.paint(g, graph);
        assertEquals(List.of(graph.getNodeRealizer(e), graph.getNodeRealizer(a), graph.getNodeRealizer(b)), painted);
    }

    @Test
    void nodeInsideGroupPaintsAboveItsGroup() {
        Vertex child = graph.createNode(60, 40, 20, 20);
        // The group is created after the child and both cover (70,50), so without the hierarchy
        // the group would paint over the child.
        Vertex group = graph.createNode(50, 35, 60, 50);
        graph.getNodeRealizer(child).setFillColor(Color.RED);
        graph.getNodeRealizer(group).setFillColor(Color.GRAY);
        Hierarchy hierarchy = new Hierarchy();
        hierarchy.setParent(child, group);
        graph.setHierarchy(hierarchy);
        assertEquals(Color.RED.getRGB(), paint().getRGB(70, 50));
        graph.setHierarchy(null);
        // With the hierarchy removed, creation order decides, and the group's gray covers the
        // child.
        assertEquals(Color.GRAY.getRGB(), paint().getRGB(70, 50));
    }

    @Test
    void overlayIsPaintedOverNodesWhileTheHintIsSet() {
        Overlay overlay = new Overlay(Color.GREEN);
        // The overlay spans x 20..120 and y 0..12, over the top strip of both nodes and the gap
        // between them.
        overlay.add(new Rectangle2D.Double(20, 0, 100, 12));
        painter.setOverlay(overlay);
        BufferedImage image = paint();
        // (30,11) lies in node a and in the overlay and turns green; (70,5) lies in the overlay
        // but over no node and stays white.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(30, 11));
        assertEquals(WHITE, image.getRGB(70, 5));
        // The overlay hint does not stay on the graphics once painting is done.
        assertNull(g.getRenderingHint(OverlayHints.KEY));
        // findOverlay returns the overlay only when the hint was made for that same overlay; a
        // different one gives null.
        assertEquals(overlay, GraphLayerPainter.findOverlay(graph.getNodeRealizer(a), withHint(overlay)));
        assertNull(GraphLayerPainter.findOverlay(graph.getNodeRealizer(a), withHint(new Overlay(Color.RED))));
    }

    /**
     * Builds a 1 by 1 throwaway Graphics2D whose overlay hint is created for this graph and the
     * given overlay.
     */
    Graphics2D withHint(Overlay overlay) {
        Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g2.setRenderingHint(OverlayHints.KEY, OverlayHints.createHint(graph, overlay));
        return g2;
    }

    @Test
    void selectionPassFramesTheSelectedItemsAsFocusedOrNotOverTheirOverlay() {
        graph.setSelected(a, true);
        graph.setSelected(e, true);
        Overlay overlay = new Overlay(Color.GREEN);
        overlay.add(new Rectangle2D.Double(20, 0, 100, 12));
        painter.setOverlay(overlay);
        BufferedImage painted = paint();
        painter.paintSelection(g, graph);
        // Running the selection pass over the painted image leaves the overlaid pixel of a green.
        assertEquals(Color.GREEN.getRGB(), painted.getRGB(30, 11));
        BufferedImage image = paint(true);
        // The selection pass alone leaves a's interior white but marks the selected edge, skips
        // unselected b, and frames a: (8,15) lies two pixels left of a's border.
        assertEquals(WHITE, image.getRGB(25, 15));
        assertTrue(changed(image, 70, 17));
        assertEquals(WHITE, image.getRGB(125, 12));
        assertEquals(SelectionItemPainter.UNFOCUSED.getRGB(), image.getRGB(8, 15));
        painter.setFocused(true);
        // Focus switches the frame color from UNFOCUSED to FOCUSED.
        assertEquals(SelectionItemPainter.FOCUSED.getRGB(), paint(true).getRGB(8, 15));
        // The normal pass still fills b at (125,12), which the selection pass left white.
        assertTrue(changed(paint(), 125, 12));
        painter.setSelectable(false);
        // With selection turned off the selection pass paints nothing at all.
        assertTrue(java.util.Arrays.stream(pixels(paint(true))).allMatch(p -> p == WHITE));
    }

    @Test
    void hoveredPaintsSloppyAndInvisiblePaintsNothing() {
        // The bend at (70,60) bends the edge; (47,40) is the middle of its first segment from a's
        // centre (25,20).
        graph.setBendPoints(e, new ItemList<>(List.of(new Point(70, 60))));
        assertTrue(changed(paint(), 47, 40));
        painter.setHovered(true);
        BufferedImage sloppy = paint();
        // Hovered painting draws the edge straight along y = 20 and ignores the bend, so the bent
        // segment's pixel stays white.
        assertTrue(changed(sloppy, 70, 20));
        assertEquals(WHITE, sloppy.getRGB(47, 40));
        painter.setNodeVisible(false);
        BufferedImage blank = paint();
        // With nodes not visible the image stays fully white, edges included.
        assertTrue(java.util.Arrays.stream(pixels(blank)).allMatch(p -> p == WHITE));
    }

    @Test
    void lockedAndUnlayeredPaintingDrawTheSame() {
        int[] layered = pixels(paint());
        // A user object, with the node state disabled or not, must leave every pixel as the plain
        // paint drew it.
        painter.setUserObject(new Object());
        assertArrayEquals(layered, pixels(paint()));
        ((ItemState) painter.getNodeState()).setEnabled(false);
        assertArrayEquals(layered, pixels(paint()));
        painter.setUserObject(null);
        assertArrayEquals(layered, pixels(paint()));
    }
}
