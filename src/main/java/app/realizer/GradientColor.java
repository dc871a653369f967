package app.realizer;

import java.awt.Color;

/**
 * A color gradient between a start color and an end color.
 */
final class GradientColor {

  /* The index for the red component of the red-green-blue color. */
  static final int RED = 0;

  /* The index for the green component of the red-green-blue color. */
  static final int GREEN = 1;

  /* The index for the blue component of the red-green-blue color. */
  static final int BLUE = 2;

  /* The index for the alpha component of the red-green-blue color. */
  static final int ALPHA = 3;

  /*
   * The red, green, blue, and alpha components for the end color of the
   * gradient.
   */
  final int[] endRgba;

  /*
   * The red, green, blue, and alpha components for the start color of the
   * gradient.
   */
  final int[] startRgba;

  /**
   * Initializes the start and the end color of the gradient color.
   * 
   * @param start the start color of the gradient color.
   * @param end the end color of the gradient color.
   */
  public GradientColor(Color start, Color end) {
    this.startRgba = new int[] { start.getRed(),
        start.getGreen(), start.getBlue(), start.getAlpha() };
    this.endRgba = new int[] { end.getRed(), end.getGreen(),
        end.getBlue(), end.getAlpha() };
  }

  /**
   * Interpolates the color of the gradient between the start color and the end
   * color. If <code>a</code> is 0, the start color is returned, if
   * <code>a</code> is 1, the end color is returned. For all other value of
   * <code>a</code>, an interpolated color within the gradient is returned.
   * 
   * @param a the interpolation parameter for the color of the gradient.
   * @return an interpolated color from the gradient between the start color and
   *         the end color.
   */
  public Color interpolate(double a) {
    // Keep a within 0 to 1; outside it a component can leave 0..255 and the Color constructor
    // throws IllegalArgumentException. The cast truncates, so red 0 to 255 at a = 0.5 gives 127,
    // not 128.
    final double b = 1 - a;
    return new Color((int) (b * this.startRgba[RED] + a
        * this.endRgba[RED]), (int) (b * this.startRgba[GREEN] + a
        * this.endRgba[GREEN]), (int) (b * this.startRgba[BLUE] + a
        * this.endRgba[BLUE]), (int) (b * this.startRgba[ALPHA] + a
        * this.endRgba[ALPHA]));
  }

  /**
   * Creates a new gradient color. A missing color is replaced by a fully
   * transparent version of the other color.
   * 
   * @param start the start color for the gradient.
   * @param end the end color for the gradient.
   * @return a new instance of this class, or <code>null</code> if both colors
   *         are <code>null</code>.
   */
  static GradientColor create(Color start, Color end) {
    // With one color missing, the gradient fades the other color's alpha to 0 while its red, green
    // and blue stay fixed.
    if (null != start) {
      if (null != end) {
        return new GradientColor(start, end);
      }
      final Color c = transparent(start);
      return new GradientColor(start, c);
    }

    if (null != end) {
      final Color c = transparent(end);
      return new GradientColor(c, end);
    }

    return null;
  }

  /**
   * Returns the given color with an alpha value of 0.
   */
  private static Color transparent(Color color) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
  }
}
