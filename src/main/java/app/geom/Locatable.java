package app.geom;

/**
 * Something placed at an x/y position.
 */
public interface Locatable {
    double getXPos();

    double getYPos();
}
