/*
 * Adapts a PolylineRouter to the LayoutStep interface: it accepts every graph and runs route()
 * without using the graph argument.
 */
package app.layout.penalty;

import layout.Graph;
import app.layout.LayoutStep;

class LayoutAdapter extends LayoutStep {
    private final PolylineRouter layouter;

    LayoutAdapter(PolylineRouter layouter) {
        this.layouter = layouter;
    }

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        layouter.route();
    }
}
