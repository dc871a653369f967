package app.realizer;

/**
 * Realizer config component: how the node blocks edge routes.
 */
public interface ObstacleConfig {
}
