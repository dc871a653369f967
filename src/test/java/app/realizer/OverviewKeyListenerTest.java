/*
 * Presses keys with java.awt.Robot on a focused Overview of an 800 by 600 GraphView at zoom 2 and
 * reads back the view's zoom and centre after each key. Arrow keys move the centre by half the
 * visible size and the keypad plus and minus keys change the zoom, only while the client property
 * Overview.AllowKeyboardNavigation holds Boolean.TRUE.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OverviewKeyListenerTest {
    private JFrame frame;
    private GraphView view;
    private Overview overview;
    private Robot robot;

    private void show(Object allow) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            view = new GraphView(new RouteEdge());
            view.setSize(800, 600);
            view.setZoom(2);
            overview = new Overview(view);
            overview.putClientProperty("Overview.AllowKeyboardNavigation", allow);
            frame = new JFrame();
            frame.add(overview);
            frame.setSize(200, 150);
            frame.setVisible(true);
        });
        robot = new Robot();
        // Focus may not arrive on the first request while the window is still appearing, so the
        // request is repeated for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; !overview.isFocusOwner() && System.currentTimeMillis() < end; ) {
            robot.waitForIdle();
            SwingUtilities.invokeAndWait(() -> overview.requestFocusInWindow());
            Thread.sleep(50);
        }
    }

    private void press(int key, String expected) throws Exception {
        robot.keyPress(key);
        robot.keyRelease(key);
        // The key is handled after the Robot returns, so the state is polled for up to three
        // seconds before the final check.
        for (long end = System.currentTimeMillis() + 3000; !expected.equals(state()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(expected, state());
    }

    /**
     * Reads zoom and centre on the event thread and rounds the centre so states compare as plain
     * text.
     */
    private String state() throws Exception {
        String[] s = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            Point2D c = view.getCenter();
            s[0] = view.getZoom() + " " + Math.round(c.getX()) + "," + Math.round(c.getY());
        });
        return s[0];
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void keypadZoomsAndArrowsMoveTheCentreByHalfTheVisibleSize() throws Exception {
        show(Boolean.TRUE);
        // At zoom 2 the visible area is 400 by 300, so left moves the centre by 200 and down by
        // 150; plus raises the zoom to 2.5, where the visible width is 320 and right moves by 160,
        // from -200 to -40; minus returns to 2.0.
        press(KeyEvent.VK_LEFT, "2.0 -200,0");
        press(KeyEvent.VK_DOWN, "2.0 -200,150");
        press(KeyEvent.VK_ADD, "2.5 -200,150");
        press(KeyEvent.VK_RIGHT, "2.5 -40,150");
        press(KeyEvent.VK_SUBTRACT, "2.0 -40,150");
        press(KeyEvent.VK_UP, "2.0 -40,0");
    }

    @Test
    void withoutTheBooleanPropertyNothingHappens() throws Exception {
        // The String "true" is not Boolean.TRUE, so both keys are ignored; once the Boolean is
        // set, plus zooms from 2 to 2.5 with the centre still at the origin.
        show("true");
        robot.keyPress(KeyEvent.VK_LEFT);
        robot.keyRelease(KeyEvent.VK_LEFT);
        robot.keyPress(KeyEvent.VK_ADD);
        robot.keyRelease(KeyEvent.VK_ADD);
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> overview.putClientProperty("Overview.AllowKeyboardNavigation", true));
        press(KeyEvent.VK_ADD, "2.5 0,0");
    }
}
