package app.realizer;

import javax.swing.JComponent;

/**
 * A component over a view. With the client property "Overview.AllowKeyboardNavigation" set to Boolean.TRUE, its
 * keys zoom and scroll the view.
 */
public class Overview extends JComponent {
    final GraphView view;

    public Overview(GraphView view) {
        this.view = view;
        setFocusable(true);
        addKeyListener(new OverviewKeyListener(this));
    }

    /** Scrolls the view so that its centre moves to the world point within the given number of seconds. */
    public void scrollCenterTo(double x, double y, double seconds) {
        view.scrollCenterTo(x, y, seconds);
    }
}
