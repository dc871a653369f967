/*
 * Callback through which a TreeChange is delivered to a listener.
 */
package app.realizer.model;

import java.util.EventListener;

public interface GraphChangeListener extends EventListener {
    void handleChange(TreeChange treeChange);
}
