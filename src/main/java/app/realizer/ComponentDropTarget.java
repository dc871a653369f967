package app.realizer;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * A <code>DropTarget</code> for a component.
 */
final class ComponentDropTarget extends DropTarget {
  /**
   * Creates a <code>DropTarget</code> with the given component and listener.
   * 
   * @param component target of the d&d operation
   * @param listener the listener to the d&d operation
   * @throws java.awt.HeadlessException when GraphicsEnvironment.isHeadless()
   *           returns true
   */
  public ComponentDropTarget(final Component component,
      final DropTargetListener listener) throws HeadlessException {
    // The DropTarget constructor registers this target on the component, active, with copy or move
    // as the allowed actions.
    super(component, listener);
  }
}
