package app.realizer;

/**
 * Profile slot: the path calculator.
 */
public interface gs {
}
