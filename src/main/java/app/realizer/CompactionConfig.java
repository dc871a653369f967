package app.realizer;

/**
 * Realizer config component: how the node takes part in compaction.
 */
public interface CompactionConfig {
}
