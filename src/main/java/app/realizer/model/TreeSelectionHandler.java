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
    private final RouteEdge graph;

    /** The graph is the one whose nodes are selected; null selects each node in the graph that holds it. */
    TreeSelectionHandler(GraphTreeSelectionModel selectionModel, RouteEdge graph) {
        this.selectionModel = selectionModel;
        this.graph = graph;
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
                    app.graph.Graph selection = graph != null ? graph : node.getGraph();
                    if (selection instanceof RouteEdge) {
                        ((RouteEdge) selection).setSelected(node, event.isAddedPath(paths[i]));
                    }
                }
            }
        } finally {
            selectionModel.setSyncing(false);
        }
    }
}
