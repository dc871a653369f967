/*
 * Turns TreeChange notifications into Swing TreeModelEvents for the listeners of a GraphTreeModel.
 * Kinds 0 and 1 become single insertions and removals, and kind 2 becomes a change or, when the
 * model is frozen, a removal followed by an insertion. Kind 4 yields the same pair, but only when
 * frozen, and kinds 3 and 8 report each node of a moved chain as removed and reinserted. Kinds 10
 * and 11 open and close a nesting level. While that level is above zero, events are queued as
 * PendingEvents and later fired one by one, or merged into a single structure change when more
 * than one is queued.
 */
package app.realizer.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class TreeModelEventBridge implements GraphChangeListener {
    private final GraphTreeModel model;
    private List pendingEvents;
    private int nestingDepth;

    private TreeModelEventBridge(GraphTreeModel model) {
        this.model = model;
        pendingEvents = new ArrayList();
    }

    @Override
	public void handleChange(TreeChange change) {
        app.graph.Vertex node;
        Object[] pathComponents;
        int[] indices;
        switch (change.getKind()) {
            // Kind 0: the index comes from rowOf for the node in its new place, and when nested
            // the event is queued under type 1, the one that fires as an insertion.
            case 0:
                node = (app.graph.Vertex) change.getItem();
                pathComponents = model.context.pathTo(node);
                indices = new int[]{GraphTreeModel.rowOf(model, node)};
                Object[] nodes = new Object[]{node};
                TreeModelEvent event = new TreeModelEvent(this, pathComponents, indices, nodes);
                if (nestingDepth == 0) {
                    fireNodesInserted(event);
                } else {
                    pendingEvents.add(new PendingEvent(event, (byte) 1));
                }

                return;
            case 1:
                node = (app.graph.Vertex) change.getItem();
                pathComponents = model.context.pathTo(node);
                // The index is taken before the node's entry leaves model.indexes, and when nested
                // the event is queued under type 0, the one that fires as a removal.
                indices = new int[]{GraphTreeModel.indexOf(model, node)};
                Object[] removedNodes = new Object[]{node};
                model.indexes.remove(node);
                TreeModelEvent removedEvent = new TreeModelEvent(this, pathComponents, indices, removedNodes);
                if (nestingDepth == 0) {
                    fireNodesRemoved(removedEvent);
                } else {
                    pendingEvents.add(new PendingEvent(removedEvent, (byte) 0));
                }

                return;
            // Kind 4 does nothing unless the model is frozen; then it falls into kind 2, whose
            // frozen test also holds, so it always takes the remove-and-reinsert path.
            case 4:
                if (!GraphTreeModel.isFrozen(model)) {
                    return;
                }
                // falls through to the remove-and-reinsert handling below
            case 2:
                app.graph.Vertex changedNode = (app.graph.Vertex) change.getItem();
                Object[] changedPath = model.context.pathTo(changedNode);
                int[] changedIndices = new int[1];
                Object[] changedNodes = new Object[1];
                // Not frozen: the row keeps its place and only its content is reported as changed,
                // queued under type 2 when nested.
                if (!GraphTreeModel.isFrozen(model)) {
                    changedIndices[0] = GraphTreeModel.childIndexOf(model, changedNode);
                    changedNodes[0] = changedNode;
                    TreeModelEvent changedEvent = new TreeModelEvent(this, changedPath, changedIndices, changedNodes);
                    if (nestingDepth == 0) {
                        fireNodesChanged(changedEvent);
                    } else {
                        pendingEvents.add(new PendingEvent(changedEvent, (byte) 2));
                    }

                    return;
                }

                // Frozen: the node is tracked and the nodes are rebuilt before its index is read,
                // then the row is reported removed at that index and inserted at the index rowOf
                // gives, so listeners see it leave and come back.
                model.track(changedNode);
                model.rebuildNodes();
                changedIndices[0] = GraphTreeModel.indexOf(model, changedNode);
                changedNodes[0] = changedNode;
                TreeModelEvent removeEvent = new TreeModelEvent(this, changedPath, changedIndices, changedNodes);
                if (nestingDepth == 0) {
                    fireNodesRemoved(removeEvent);
                } else {
                    pendingEvents.add(new PendingEvent(removeEvent, (byte) 0));
                }

                int[] insertIndices = new int[]{GraphTreeModel.rowOf(model, changedNode)};
                Object[] insertNodes = new Object[]{changedNode};
                TreeModelEvent insertEvent = new TreeModelEvent(this, changedPath, insertIndices, insertNodes);
                if (nestingDepth == 0) {
                    fireNodesInserted(insertEvent);
                    // notifyChanged runs here only outside a nesting; inside one, the closing kind
                    // 11 calls it once for the whole batch.
                    model.notifyChanged();
                } else {
                    pendingEvents.add(new PendingEvent(insertEvent, (byte) 1));
                }

                return;
            case 3:
            case 8:
                // Removals use the path chainOf gives for the change's target, and insertions use
                // the path to the chain's last node, so each node is reported leaving one parent
                // and joining another.
                app.graph.VertexChain insertChain = (app.graph.VertexChain) change.getItem();
                pathComponents = model.context.chainOf(change.getTarget(), true);
                app.graph.NodeCursor chainCursor = insertChain.cursor();

                // report every moved node as removed from its old place ...
                while (chainCursor.hasNext()) {
                    node = chainCursor.next();
                    // track runs before indexOf for each node, as in the frozen kind 2 case.
                    model.track(node);
                    indices = new int[]{GraphTreeModel.indexOf(model, node)};
                    Object[] movedOutNodes = new Object[]{node};
                    TreeModelEvent movedOutEvent = new TreeModelEvent(this, pathComponents, indices, movedOutNodes);
                    if (nestingDepth == 0) {
                        fireNodesRemoved(movedOutEvent);
                    } else {
                        pendingEvents.add(new PendingEvent(movedOutEvent, (byte) 0));
                    }

                    chainCursor.moveNext();
                }

                // ... then as inserted at its new place
                pathComponents = model.context.pathTo(insertChain.last());
                chainCursor = insertChain.cursor();

                while (chainCursor.hasNext()) {
                    node = chainCursor.next();
                    indices = new int[]{GraphTreeModel.rowOf(model, node)};
                    Object[] movedInNodes = new Object[]{node};
                    TreeModelEvent movedInEvent = new TreeModelEvent(this, pathComponents, indices, movedInNodes);
                    if (nestingDepth == 0) {
                        fireNodesInserted(movedInEvent);
                        model.notifyChanged();
                    } else {
                        pendingEvents.add(new PendingEvent(movedInEvent, (byte) 1));
                    }

                    // An expanded node is followed by its child graph's nodes, which are reported
                    // inserted too, recursively.
                    if (model.context.isExpanded(node)) {
                        fireSubtreeInserted(node);
                    }

                    chainCursor.moveNext();
                }

                return;
            case 10:
                ++nestingDepth;
                return;
            case 11:
                --nestingDepth;
                if (nestingDepth != 0) {
                    return;
                }

                // At the outermost close the nodes are rebuilt before anything fires. More than
                // 500 queued events are replaced by one structure change at the root, 2 to 500 are
                // merged as below, and one or none fire as recorded.
                model.rebuildNodes();
                if (pendingEvents.size() > 1) {
                    if (pendingEvents.size() > 500) {
                        fireStructureChanged(new TreeModelEvent(this, new Object[]{model.getRoot()}));
                    } else {
                        // collapse the queued events into one structure change below the graph common to all of them
                        app.graph.Graph subject = null;
                        // Example: queued paths ending at nodes in graphs A, A and B give subject
                        // commonGraph(A, B); a path ending in a non-vertex such as the root makes
                        // the context's whole graph the subject, and a node with no graph is
                        // skipped.
                        for (int idx = 0, size = pendingEvents.size(); idx < size; ++idx) {
                            PendingEvent pe = (PendingEvent) pendingEvents.get(idx);
                            Object target = pe.event.getTreePath().getLastPathComponent();
                            if (!(target instanceof app.graph.Vertex)) {
                                subject = model.context.getGraph();
                                break;
                            }

                            app.graph.Graph targ = ((app.graph.Vertex) target).getGraph();
                            if (subject == null) {
                                subject = targ;
                            } else if (targ != null) {
                                subject = model.context.commonGraph(subject, targ);
                            }
                        }

                        if (subject != null) {
                            fireStructureChanged(new TreeModelEvent(this, new TreePath(model.context.pathTo(subject))));
                        } else {
                            fireStructureChanged(new TreeModelEvent(this, new Object[]{model.getRoot()}));
                        }
                    }
                } else {
                    for (int idx = 0; idx < pendingEvents.size(); ++idx) {
                        ((PendingEvent) pendingEvents.get(idx)).fire(model.listeners);
                    }
                }

                // notifyChanged runs at every outermost close, even when nothing was queued.
                pendingEvents.clear();
                model.notifyChanged();
        }

    }

    /**
     * Reports each node of an expanded node's child graph as inserted under that graph's path and
     * descends into children that are expanded themselves; when nested it queues instead, like the
     * other cases.
     */
    private void fireSubtreeInserted(app.graph.Vertex node) {
        app.graph.Graph childGraph = model.context.getChildGraph(node);
        Object[] pathComponents = model.context.pathTo(childGraph);
        int[] indices = new int[1];
        Object[] childNodes = new Object[1];

        for (app.graph.NodeCursor nodeCursor = childGraph.nodeCursor(); nodeCursor.hasNext(); nodeCursor.moveNext()) {
            app.graph.Vertex childNode = nodeCursor.next();
            indices[0] = GraphTreeModel.childIndexOf(model, childNode);
            childNodes[0] = childNode;
            TreeModelEvent event = new TreeModelEvent(this, pathComponents, indices, childNodes);
            if (nestingDepth == 0) {
                fireNodesInserted(event);
            } else {
                pendingEvents.add(new PendingEvent(event, (byte) 1));
            }

            if (model.context.isExpanded(childNode)) {
                fireSubtreeInserted(childNode);
            }
        }

    }

    /**
     * Each fire method copies the listeners into an array first, so a listener added or removed
     * during dispatch does not disturb the loop, and it does nothing when the model has no
     * listeners.
     */
    private void fireNodesInserted(TreeModelEvent e) {
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener[] tmListeners = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(tmListeners);

            for (int i = 0; i < tmListeners.length; ++i) {
                tmListeners[i].treeNodesInserted(e);
            }
        }

    }

    private void fireNodesChanged(TreeModelEvent e) {
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener[] tmListeners = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(tmListeners);

            for (int i = 0; i < tmListeners.length; ++i) {
                tmListeners[i].treeNodesChanged(e);
            }
        }

    }

    private void fireStructureChanged(TreeModelEvent e) {
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener[] tmListeners = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(tmListeners);

            for (int i = 0; i < tmListeners.length; ++i) {
                tmListeners[i].treeStructureChanged(e);
            }
        }

    }

    private void fireNodesRemoved(TreeModelEvent e) {
        if (model.listeners != null && !model.listeners.isEmpty()) {
            TreeModelListener[] tmListeners = new TreeModelListener[model.listeners.size()];
            model.listeners.toArray(tmListeners);

            for (int i = 0; i < tmListeners.length; ++i) {
                tmListeners[i].treeNodesRemoved(e);
            }
        }

    }

    TreeModelEventBridge(GraphTreeModel model, StringComparator comparator) {
        this(model);
    }
}
