package app.realizer;

/**
 * Profile slot: the cell, attached to each session that takes up its profile.
 */
public interface tc {
    void attach(Session session);
}
