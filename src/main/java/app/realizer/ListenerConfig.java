package app.realizer;

/**
 * Realizer config component: hears when a node realizer is refreshed with its configuration.
 */
public interface ListenerConfig {
    void refresh(RealizedNode rn);
}
