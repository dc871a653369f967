/*
 * Checks that an action made by a command handler passes the clicked button's action command to
 * the handler as the argument, with code 2 on each click.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CommandActionTest {
    @Test
    void buttonPassesItsEventsArgumentToTheHandler() throws Exception {
        List<Object> calls = new ArrayList<>();
        CommandHandler handler = (code, argument) -> calls.add(code + ":" + argument);
        SwingUtilities.invokeAndWait(() -> {
            JButton button = new JButton(handler.createAction("Fit"));
            button.doClick();
            // The second click must report Zoom, so the argument is read from each click event,
            // not fixed when createAction received Fit.
            button.setActionCommand("Zoom");
            button.doClick();
        });
        assertEquals(List.of("2:Fit", "2:Zoom"), calls);
    }
}
