/*
 * Holds one tree model event and its type until a batch closes, then replays it to a listener
 * list: 0 calls treeNodesRemoved, 1 treeNodesInserted, and any other value treeNodesChanged.
 */
package app.realizer.model;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A tree model event held back until a batch closes. Types: 0 removed, 1 inserted, 2 changed.
 */
class PendingEvent {
    final TreeModelEvent event;
    private final byte type;

    PendingEvent(TreeModelEvent event, byte type) {
        this.event = event;
        this.type = type;
    }

    void fire(List listeners) {
        if (listeners == null) {
            return;
        }
        // Copying the listeners into an array first means a listener that adds or removes
        // listeners during its callback does not disturb this loop.
        TreeModelListener[] tmListeners = (TreeModelListener[]) listeners.toArray(new TreeModelListener[listeners.size()]);
        for (int i = 0; i < tmListeners.length; ++i) {
            if (type == 0) {
                tmListeners[i].treeNodesRemoved(event);
            } else if (type == 1) {
                tmListeners[i].treeNodesInserted(event);
            } else {
                tmListeners[i].treeNodesChanged(event);
            }
        }
    }
}
