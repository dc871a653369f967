package app.realizer;

import java.awt.LayoutManager;

/**
 * The layout manager of a {@link PaneHost}.
 */
public interface PaneLayout extends LayoutManager {
}
