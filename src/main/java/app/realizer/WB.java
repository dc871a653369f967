package app.realizer;

/**
 * Profile slot: the label layout.
 */
public interface WB {
}
