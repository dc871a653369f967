package app.realizer;

/**
 * Profile slot: the corridors.
 */
public interface tH {
}
