package app.realizer.model;

import app.realizer.RouteEdge;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Pushes tree selection changes into the selection of the graphs. It sets the model's syncing flag meanwhile, so
 * the graph's echo is not pushed back, and it leaves alone the changes the tree makes while it takes in a change of
 * the graph (a removed or moved node loses its path, not its selection).
 */
class TreeSelectionHandler implements TreeSelectionListener {
    private final GraphTreeSelectionModel selectionModel;

    /** Each node is selected in the graph that holds it; the second argument is not used. */
    TreeSelectionHandler(GraphTreeSelectionModel selectionModel, Object unused) {
        this.selectionModel = selectionModel;
    }

    public void valueChanged(TreeSelectionEvent event) {
        if (GraphTreeSelectionModel.isSyncingOf(selectionModel) || GraphTreeContext.isFiring(selectionModel.graphTree)) {
            return;
        }
        selectionModel.setSyncing(true);
        try {
            TreePath[] paths = event.getPaths();
            for (int i = 0; i < paths.length; i++) {
                Object item = paths[i].getLastPathComponent();
                if (item instanceof app.graph.Vertex) {
                    app.graph.Vertex node = (app.graph.Vertex) item;
                    if (node.getGraph() instanceof RouteEdge) {
                        ((RouteEdge) node.getGraph()).setSelected(node, event.isAddedPath(paths[i]));
                    }
                }
            }
        } finally {
            selectionModel.setSyncing(false);
        }
    }
}
