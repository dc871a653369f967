/*
 * Keeps the tree selection in step with the selection of the graphs shown in a GraphTreeContext.
 * On construction it walks the graph and the child graphs of expanded nodes, collects the nodes
 * already selected and replays them through a SelectionSyncListener. A follower callback does the
 * same for each graph the context follows later. Only then is a TreeSelectionHandler attached for
 * the other direction. The syncing flag is set by GraphTree.dispose before it clears the tree, and
 * dispose here undoes the registrations and drops the context.
 */
package app.realizer.model;

import app.realizer.GraphSelectionEvent;
import app.realizer.RouteEdge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class GraphTreeSelectionModel extends DefaultTreeSelectionModel {
    GraphTreeContext graphTree;
    private boolean syncing;
    private SelectionSyncListener eventListener;
    private TreeSelectionHandler treeListener;
    private NodeCallback follower;
    /** The graphs the listener was added to; dispose leaves them all, also one whose group node has left the graph. */
    final java.util.Set<RouteEdge> watched = new java.util.HashSet<>();

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean value) {
        syncing = value;
    }

    public GraphTreeSelectionModel(GraphTreeContext graphTree) {
        this.graphTree = graphTree;
        ArrayList selectedNodes = new ArrayList();
        eventListener = new SelectionSyncListener(this, null);
        traverseNodes(graphTree.getGraph(), graphTree,
                new NodeCollector(this, selectedNodes));

        // The replay is bracketed by events of types 12 and 13, so the listener queues the paths
        // and adds them in one call when the bracket closes; with nothing selected no bracket is
        // sent.
        if (!selectedNodes.isEmpty()) {
            app.graph.Graph treegraph = graphTree.getGraph();
            eventListener.onGraphEvent(new app.graph.GraphEvent(treegraph, (byte) 12, null));

            for (Iterator iter = selectedNodes.iterator(); iter.hasNext(); ) {
                app.graph.Vertex node = (app.graph.Vertex) iter.next();
                eventListener.onGraph2DSelectionEvent(new GraphSelectionEvent((RouteEdge) node.getGraph(), node));
            }

            eventListener.onGraphEvent(new app.graph.GraphEvent(treegraph, (byte) 13, null));
        }

        // A graph that the context follows later, such as that of a group node made later, is watched too, and the
        // nodes already selected there are replayed as above.
        follower = graph -> {
            ArrayList selected = new ArrayList();
            new NodeCollector(this, selected).onNodeDone(graph);
            for (Object node : selected) {
                eventListener.onGraph2DSelectionEvent(new GraphSelectionEvent((RouteEdge) graph, node));
            }
        };
        graphTree.followers.add(follower);

        // Attached after the replay, so the paths added above never reach this handler.
        treeListener = new TreeSelectionHandler(this, null);
        addTreeSelectionListener(treeListener);
    }

    public void dispose() {
        removeTreeSelectionListener(treeListener);
        treeListener = null;
        graphTree.followers.remove(follower);
        // The walk uses the expansion state at dispose time, so it reaches the graphs of nodes
        // expanded now, not necessarily those visited in the constructor.
        traverseNodes(graphTree.getGraph(), graphTree,
                new TreeDetacher(this));
        eventListener = null;
        graphTree = null;
    }

    /**
     * Depth-first walk that calls the callback once per graph, after the walks of the child graphs
     * of its expanded nodes; child graphs of collapsed nodes are skipped. For a root graph with
     * one expanded group node whose child graph is C, the callback sees C first and then the root.
     */
    private static void traverseNodes(app.graph.Graph graph,
                                      GraphTreeContext graphTree, NodeCallback callback) {
        for (app.graph.NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.moveNext()) {
            app.graph.Vertex currentNode = nc.next();
            if (graphTree.isExpanded(currentNode)) {
                traverseNodes(graphTree.getChildGraph(currentNode),
                        graphTree, callback);
            }
        }

        callback.onNodeDone(graph);
    }

    // Drops every path that runs through a node no longer belonging to a graph.
    void pruneDetachedPaths(Collection pathCollection) {
        for (Iterator iter = pathCollection.iterator(); iter.hasNext(); ) {
            for (TreePath path = (TreePath) iter.next();
                 path != null; path = path.getParentPath()) {
                // Walks from the last component toward the root; non-vertex components such as the
                // root never cause a drop, and one detached vertex anywhere on the path is enough.
                Object processedObject = path.getLastPathComponent();
                if (processedObject instanceof app.graph.Vertex
                        && ((app.graph.Vertex) processedObject).getGraph() == null) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Package accessors used by the handlers in this package.
     */
    static SelectionSyncListener getEventListener(
            GraphTreeSelectionModel model) {
        return model.eventListener;
    }

    static boolean isSyncingOf(
            GraphTreeSelectionModel model) {
        return model.syncing;
    }
}
