package g.algo;

/**
 * An entry of an {@link IntervalTree}: a value with links to the entries before and after it.
 */
public class TreeNode {
    Object value;
    TreeNode previous;
    TreeNode next;

    TreeNode(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    /** The following entry, or null after the last one. */
    public TreeNode next() {
        return next;
    }

    /** The preceding entry, or null before the first one. */
    public TreeNode previous() {
        return previous;
    }
}
