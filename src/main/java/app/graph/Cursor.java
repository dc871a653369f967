package app.graph;

/**
 * A cursor that moves on with next().
 */
public interface Cursor {
    boolean isValid();

    Object current();

    void next();
}
