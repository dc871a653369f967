package app.realizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An <code>Action</code> that passes its events on to a
 * <code>CommandHandler</code>.
 */
class CommandAction extends AbstractAction {
  private final CommandHandler handler;

  /**
   * Realizes an <code>Action</code> that is used by the specified
   * <code>handler</code> with a specified <i>name </i>.
   */
  CommandAction(CommandHandler handler, String name) {
    super(name);
    this.handler = handler;
  }

  /**
   * Passes the argument derived from the given event to the
   * <code>handler</code>.
   * 
   * @param e an <code>ActionEvent</code> object describing the event.
   */
  public void actionPerformed(ActionEvent e) {
    // The first argument is the same for every event; only the second, derived from the event by
    // the handler, varies.
    this.handler.execute((byte) 2, handler.argumentOf(e));
  }
}
