package app.realizer;

import java.util.EventObject;

/**
 * The selection of an item of a RouteEdge changed; the graph tells its new state.
 */
public class GraphSelectionEvent extends EventObject {
    private final Object item;

    public GraphSelectionEvent(RouteEdge graph, Object item) {
        super(graph);
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    /** The graph whose selection changed. */
    public RouteEdge getSelection() {
        return (RouteEdge) getSource();
    }
}
