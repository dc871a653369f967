/*
 * A JTree that shows a GraphTreeContext, using a GraphTreeModel unless another model is given. It
 * also installs a selection model that mirrors the graph's selection and a GraphCellRenderer. A
 * DefaultTreeCellEditor is added, and editing turned on, only when the context's graph is a
 * RouteEdge. dispose detaches both models from the tree and frees them.
 */
package app.realizer.model;

import app.realizer.RouteEdge;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class GraphTree extends JTree {
    public GraphTree(GraphTreeContext graphTree) {
        this(graphTree, new GraphTreeModel(graphTree));
    }

    public GraphTree(GraphTreeContext graphTree, TreeModel treeModel) {
        super(treeModel);
        setLargeModel(true);
        setSelectionModel(new GraphTreeSelectionModel(graphTree));
        setCellRenderer(new GraphCellRenderer());
        if (graphTree.getGraph() instanceof RouteEdge) {
            setEditable(true);
            setCellEditor(new DefaultTreeCellEditor(this, new DefaultTreeCellRenderer()));
        }

        setLargeModel(true);
    }

    /** The text a row shows, which the editor also starts with. */
    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                     boolean hasFocus) {
        return GraphCellRenderer.textOf(value);
    }

    /**
     * The old model is released only after the tree has switched to an empty model, so the tree no
     * longer listens to it while it is released; the selection model is likewise swapped out
     * before it is disposed.
     */
    public void dispose() {
        // setModel clears the tree selection; that must not reach the graph's selection.
        if (getSelectionModel() instanceof GraphTreeSelectionModel) {
            ((GraphTreeSelectionModel) getSelectionModel()).setSyncing(true);
        }
        GraphTreeModel model;
        if (getModel() instanceof GraphTreeModel) {
            model = (GraphTreeModel) getModel();
            setModel(new DefaultTreeModel(null));
            model.release();
        }

        if (getSelectionModel() instanceof GraphTreeSelectionModel) {
            GraphTreeSelectionModel selModel = (GraphTreeSelectionModel) getSelectionModel();
            setSelectionModel(new DefaultTreeSelectionModel());
            selModel.dispose();
        }
    }
}
