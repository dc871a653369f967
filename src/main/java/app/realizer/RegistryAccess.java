package app.realizer;

/**
 * Grants the making of a ProfileRegistry.
 */
public interface RegistryAccess {
}
