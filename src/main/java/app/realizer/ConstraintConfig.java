package app.realizer;

/**
 * Realizer config component: the layout constraints of the node.
 */
public interface ConstraintConfig {
}
