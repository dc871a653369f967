package app.realizer;

import javax.swing.JComponent;

/**
 * Interface that has to be implemented by custom renderers to visualize nodes
 * in a view with a <code>JComponent</code>.
 */
public interface NodeCellRenderer {
    /**
     * Returns the component that renders a node.
     * @param view the view which draws the <code>JComponent</code>.
     * @param node Which node is rendered by the <code>JComponent</code>.
     * @param data User data of the node.
     * @param selected Is the node rendered to show it as selected.
     * @return Matching <code>JComponent</code>.
     */
    public JComponent getNodeCellRendererComponent(GraphView view, Globals node, Object data,
                                                   boolean selected);
}
