/*
 * Checks GradientColor blending: interpolate(t) moves each RGBA channel linearly from the first
 * color at 0 to the second at 1, and a missing end is replaced by a fully transparent copy of the
 * other.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class GradientColorTest {
    @Test
    void interpolatesEachChannel() {
        GradientColor gc = GradientColor.create(new Color(0, 100, 200, 255), new Color(255, 0, 100, 55));
        assertEquals(new Color(0, 100, 200, 255), gc.interpolate(0));
        // Halfway, red goes from 0 to 255 and gives 127 since 127.5 is cut down, green 100 to 0
        // gives 50, and alpha 255 to 55 gives 155.
        assertEquals(new Color(127, 50, 150, 155), gc.interpolate(0.5));
        assertEquals(new Color(255, 0, 100, 55), gc.interpolate(1));
    }

    @Test
    void missingColorBecomesTransparentCopyOfTheOther() {
        assertEquals(new Color(255, 0, 0, 0), GradientColor.create(Color.RED, null).interpolate(1));
        assertEquals(new Color(0, 0, 255, 0), GradientColor.create(null, Color.BLUE).interpolate(0));
        // With both ends null there is nothing to blend, so create returns null.
        assertNull(GradientColor.create(null, null));
    }
}
