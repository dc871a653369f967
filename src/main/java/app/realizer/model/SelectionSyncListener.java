/*
 * Carries graph selection changes into a GraphTreeSelectionModel as tree paths built from the
 * context's path to each node plus the node itself. Outside a bracket of events of types 12 and
 * 13, each change is applied at once. Inside a bracket, paths are gathered in addedPaths and
 * removedPaths and applied together when the outermost bracket closes. depth counts the nested
 * brackets.
 */
package app.realizer.model;

import app.realizer.GraphSelectionEvent;
import app.realizer.GraphSelectionListener;
import app.realizer.RouteEdge;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.tree.TreePath;

class SelectionSyncListener implements GraphSelectionListener,
    app.graph.GraphListener {

    private final GraphTreeSelectionModel selectionModel;
    int depth;
    Collection addedPaths;
    Collection removedPaths;

    private SelectionSyncListener(GraphTreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        depth = 0;
        addedPaths = new HashSet();
        removedPaths = new HashSet();
    }

    public void onGraph2DSelectionEvent(GraphSelectionEvent event) {
        TreePath updatedPath;
        if (event.getItem() instanceof app.graph.Vertex) {
            app.graph.Vertex node = (app.graph.Vertex) event.getItem();

            updatedPath =
                    new TreePath(selectionModel.graphTree.pathTo(node)).pathByAddingChild(
                            node);
            // Inside a bracket the latest event for a path wins: selecting moves it into
            // addedPaths and out of removedPaths, so a node selected and then deselected in one
            // bracket ends only in removedPaths.
            if (event.getSelection().isSelected(node)) {
                if (depth > 0) {
                    addedPaths.add(updatedPath);
                    removedPaths.remove(updatedPath);
                    return;
                }
                else {
                    selectionModel.addSelectionPath(updatedPath);
                    return;
                }
            }

            if (depth > 0) {
                removedPaths.add(updatedPath);
                addedPaths.remove(updatedPath);
            }
            else {
                selectionModel.removeSelectionPath(updatedPath);
                return;
            }
        }
    }

    @Override
	public void onGraphEvent(app.graph.GraphEvent event) {
        if (event.getType() == 12) {
            depth++;
        }

        if (event.getType() == 13) {
            depth--;
            // Only the outermost close flushes; with brackets nested two deep the first close
            // leaves depth at 1 and returns.
            if (depth != 0) {
                return;
            }

            // The tree drops the selected paths below a structure change, which the batch may have
            // given, so the nodes selected in the graphs are selected again.
            for (RouteEdge graph : selectionModel.watched) {
                for (app.graph.NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.moveNext()) {
                    if (graph.isSelected(nc.next())) {
                        addedPaths.add(new TreePath(selectionModel.graphTree.pathTo(nc.next())).pathByAddingChild(nc.next()));
                    }
                }
            }

            // Paths through nodes that left their graph during the bracket are dropped before
            // being applied, and additions are applied before removals.
            selectionModel.pruneDetachedPaths(addedPaths);
            if (!addedPaths.isEmpty()) {
                selectionModel.addSelectionPaths((TreePath[]) addedPaths.toArray(new TreePath[addedPaths.size()]));
                addedPaths.clear();
            }

            selectionModel.pruneDetachedPaths(removedPaths);
            if (removedPaths.isEmpty()) {
                return;
            }

            selectionModel.removeSelectionPaths((TreePath[]) removedPaths.toArray(new TreePath[removedPaths.size()]));
            removedPaths.clear();
            return;
        }

        // Type 6 is handled like a selection change, reading the current state from the node's own
        // graph; so is type 14 for a selected node, whose row a sorted tree removes and inserts for its new label.
        if (event.getType() == 6 || event.getType() == 14
                && ((RouteEdge) event.getGraph()).isSelected((app.graph.Vertex) event.getSubject())) {
            // Because && binds tighter than ||, the selection test above guards only type 14; a
            // type 6 event comes here whatever the node's state.
            app.graph.Vertex node = (app.graph.Vertex) event.getSubject();
            RouteEdge graph = (RouteEdge) node.getGraph();
            TreePath selectionPath =
                    new TreePath(selectionModel.graphTree.pathTo(node)).pathByAddingChild(
                            node);

            // Same queueing rule as for selection events, but the state is read from the node's
            // own graph rather than from an event.
            if (graph.isSelected(node)) {
                if (depth > 0) {
                    addedPaths.add(selectionPath);
                    removedPaths.remove(selectionPath);
                    return;
                }
                else {
                    selectionModel.addSelectionPath(selectionPath);
                    return;
                }
            }

            if (depth > 0) {
                removedPaths.add(selectionPath);
                addedPaths.remove(selectionPath);
            }
            else {
                selectionModel.removeSelectionPath(selectionPath);
                return;
            }
        }
    }

    SelectionSyncListener(GraphTreeSelectionModel selectionModel, NodeCollector collector) {
        this(selectionModel);
    }
}
