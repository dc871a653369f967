/*
 * Renders tree cells with DefaultTreeCellRenderer after swapping each value for the text textOf
 * picks. GraphTreeModel sorts nodes by the same text.
 */
package app.realizer.model;

import app.realizer.NodeRealizer;
import app.realizer.RouteEdge;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a node by its label when its RouteEdge gives it one, else by its name; the root shows as "graph".
 */
public class GraphCellRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        return super.getTreeCellRendererComponent(tree, textOf(value), selected, expanded, leaf, row, hasFocus);
    }

    public static String textOf(Object value) {
        if (value instanceof app.graph.Vertex) {
            app.graph.Vertex node = (app.graph.Vertex) value;
            // Only nodes of a RouteEdge can carry a label; a missing realizer or a null label
            // falls back to the node's toString.
            if (node.getGraph() instanceof RouteEdge) {
                NodeRealizer realizer = ((RouteEdge) node.getGraph()).getNodeRealizer(node);
                if (realizer != null && realizer.getLabel() != null) {
                    return realizer.getLabel();
                }
            }
            return node.toString();
        }
        // Any Graph shows as "graph", not just the root; a null value gives "null".
        return value instanceof app.graph.Graph ? "graph" : String.valueOf(value);
    }
}
