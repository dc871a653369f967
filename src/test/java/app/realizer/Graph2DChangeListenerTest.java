/*
 * Counts calls to updateView in a GraphView subclass to check that the view refreshes on changes
 * to the graph it currently shows. Swapping graphs moves the listening from the old graph to the
 * new one.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Graph2DChangeListenerTest {
    static class CountingView extends GraphView {
        int updates;

        CountingView(RouteEdge graph) {
            super(graph);
        }

        public void updateView() {
            updates++;
        }
    }

    @Test
    void newGraphIsAttachedInPlaceOfTheOldThenTheViewRefreshes() {
        RouteEdge first = new RouteEdge();
        RouteEdge second = new RouteEdge();
        CountingView view = new CountingView(first);
        first.createNode();
        assertEquals(1, view.updates);

        // Swapping graphs refreshes once, and from then on changes to the first graph no longer
        // reach the view while changes to the second do, including a selection change.
        view.setGraph2D(second);
        assertEquals(2, view.updates);
        first.createNode();
        assertEquals(2, view.updates);
        second.createNode();
        assertEquals(3, view.updates);
        second.setSelected(second.getNode(0), true);
        assertEquals(4, view.updates);

        view.setGraph2D(null);
        second.createNode();
        assertEquals(5, view.updates);
        // A property change under an unrelated name leaves the count as it was.
        view.firePropertyChange("Other", false, true);
        assertEquals(5, view.updates);
    }

    @Test
    void addingOrRemovingAnEdgeRefreshesTheView() {
        RouteEdge graph = new RouteEdge();
        CountingView view = new CountingView(graph);
        app.graph.Connector e = graph.createEdge(graph.createNode(), graph.createNode());
        // Two node creations and one edge creation give three refreshes; removing the edge adds
        // two more, five in all.
        assertEquals(3, view.updates);
        graph.removeEdge(e);
        assertEquals(5, view.updates);
    }
}
