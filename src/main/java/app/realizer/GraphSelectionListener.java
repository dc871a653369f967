package app.realizer;

import java.util.EventListener;

/**
 * Hears of each node whose selection in a RouteEdge changed.
 */
public interface GraphSelectionListener extends EventListener {
    void onGraph2DSelectionEvent(GraphSelectionEvent event);
}
