/*
 * Gives the current pane layout and handler, and sets the layout from a layout spec.
 */
package app.realizer;

public interface PaneHost {
    public PaneLayout getLayout();
    public void setLayout(PaneLayoutSpec layoutSpec);
    public PaneHandler getHandler();
}
