/*
 * Lets the keyboard zoom and pan the view of an Overview. Minus divides the zoom by 1.25 and plus
 * multiplies it by 1.25, each followed by updateView. The arrow keys move the view center by half
 * the visible width or height, divided by the zoom, through scrollCenterTo.
 */
package app.realizer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

class OverviewKeyListener implements KeyListener {
    private final Overview overview;

    OverviewKeyListener(Overview overview) {
        this.overview = overview;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
      boolean singlePass = Globals.singlePass;
      // Any value other than Boolean.TRUE, including a missing property, ignores the key.
      if(!Boolean.TRUE.equals(overview.getClientProperty("Overview.AllowKeyboardNavigation"))) {
          return;
      }
      // Each case breaks unless Globals.singlePass is set; with it set, control falls through
      // every later case down to VK_DOWN.
      switch(e.getKeyCode()) { // 37=left, 39=right, 38=up, 40=down
          case KeyEvent.VK_SUBTRACT: // -
              // A zoom of 2 becomes 1.6 here, and plus turns 2 into 2.5.
              overview.view.setZoom(overview.view.getZoom() / 1.25);
              overview.view.updateView();
              if (!singlePass){
                  break;
              }
          case KeyEvent.VK_ADD: // +
              overview.view.setZoom(overview.view.getZoom() * 1.25);
              overview.view.updateView();
              if (!singlePass){
                  break;
              }
          case KeyEvent.VK_LEFT:
              Point2D c1 = overview.view.getCenter();
              // With a view width of 800 and zoom 2, the center moves 0.5*800/2 = 200 units left,
              // and the y coordinate is kept.
              overview.scrollCenterTo(c1.getX()-0.5*overview.view.getViewSize().getWidth()/overview.view.getZoom(),
                      c1.getY(), 0.5);
              if (!singlePass){
                  break;
              }
          case KeyEvent.VK_RIGHT:
              Point2D c2 = overview.view.getCenter();
              overview.scrollCenterTo(c2.getX()+0.5*overview.view.getViewSize().getWidth()/overview.view.getZoom(),
                      c2.getY(), 0.5);
              if (!singlePass){
                  break;
              }
          case KeyEvent.VK_UP:
              Point2D c3 = overview.view.getCenter();
              overview.scrollCenterTo(c3.getX(),
                      c3.getY()-0.5*overview.view.getViewSize().getHeight()/overview.view.getZoom(), 0.5);
              if (!singlePass){
                  break;
              }
          case KeyEvent.VK_DOWN:
              Point2D c4 = overview.view.getCenter();
              overview.scrollCenterTo(c4.getX(),
                      c4.getY()+0.5*overview.view.getViewSize().getHeight()/overview.view.getZoom(), 0.5);
              break;
      }
    }
}
