package app.realizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Carries out commands given by a code and an argument; its actions pass their events on to it.
 */
public interface CommandHandler {
    Object execute(byte code, Object argument);

    /** The argument that an event stands for: its action command, which is the action's name by default. */
    default Object argumentOf(ActionEvent e) {
        return e.getActionCommand();
    }

    /** An action with the given name whose events reach this handler. */
    default Action createAction(String name) {
        return new CommandAction(this, name);
    }
}
