package app.realizer;

/**
 * Realizer config component: where edges anchor at the node.
 */
public interface AnchorConfig {
}
