package app.realizer;

import app.graph.GraphEvent;
import app.graph.GraphListener;

/**
 * Keeps a view up to date with its graph: it listens to the graph the view shows and to its selection, and follows
 * the view's "Graph2D" property to the next graph.
 */
public class ViewController {
    private final GraphView view;
    private final Listener listener = new Listener();

    /** Refreshes the view on each change of the graph or of its selection. */
    private class Listener implements GraphListener, GraphSelectionListener {
        public void onGraphEvent(GraphEvent event) {
            refresh();
        }

        public void onGraph2DSelectionEvent(GraphSelectionEvent event) {
            refresh();
        }
    }

    public ViewController(GraphView view) {
        this.view = view;
        view.addPropertyChangeListener(new Graph2DChangeListener(this));
        attach(view.getGraph2D());
    }

    /** Starts listening to the graph; null attaches nothing. */
    void attach(RouteEdge graph) {
        if (graph != null) {
            graph.addGraphListener(listener);
            graph.addGraphSelectionListener(listener);
        }
    }

    void detach(RouteEdge graph) {
        graph.removeGraphListener(listener);
        graph.removeGraphSelectionListener(listener);
    }

    void refresh() {
        view.updateView();
    }
}
