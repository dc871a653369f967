/*
 * Reacts to a "Graph2D" property change by detaching the view controller from the old value,
 * attaching it to the new value and refreshing it, in that order.
 */
package app.realizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Graph2DChangeListener implements PropertyChangeListener {
    private final ViewController vc;

    Graph2DChangeListener(ViewController vc) {
        this.vc = vc;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("Graph2D".equals(evt.getPropertyName())) {
            RouteEdge oldg = (RouteEdge) evt.getOldValue();
            RouteEdge newg = (RouteEdge) evt.getNewValue();
            // The old value is null on a first assignment, so detach is skipped then; attach and
            // refresh still run.
            if (oldg != null) {
                vc.detach(oldg);
            }
            vc.attach(newg);
            vc.refresh();
        }
    }
}
