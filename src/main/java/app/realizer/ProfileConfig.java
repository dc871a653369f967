package app.realizer;

/**
 * A named profile: one component for each of its sixteen slots; a missing one is null.
 */
public class ProfileConfig {
    ex nodeRouter;
    IL edgeRouter;
    Qn nodeLayout;
    WB labelLayout;
    Gr portLayout;
    gs pathCalculator;
    Wd costFunction;
    Tj anchor;
    Wz obstacle;
    Wm grid;
    I2 bounds;
    s bendHandler;
    H segment;
    tH corridor;
    tc cell;
    tW spacer;

    public ProfileConfig(String name) {
    }
}
