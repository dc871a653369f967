package g.algo;

import app.realizer.Endpoint;

/**
 * The status of a sweep line: endpoints ordered by position, each standing for the range up to the next one.
 */
public class IntervalTree {
    private TreeNode first;

    /** Adds the endpoint after every entry whose position is not greater. */
    public TreeNode add(Endpoint e) {
        return insertAfter(find(e), e);
    }

    /** The last entry whose position is not greater than the endpoint's, or null if there is none. */
    public TreeNode find(Endpoint e) {
        TreeNode found = null;
        for (TreeNode n = first; n != null && ((Endpoint) n.value).position <= e.position; n = n.next) {
            found = n;
        }
        return found;
    }

    /** Inserts the endpoint right after the entry (at the front where it is null) and returns its entry. */
    public TreeNode insertAfter(TreeNode node, Endpoint e) {
        TreeNode n = new TreeNode(e);
        n.previous = node;
        n.next = node == null ? first : node.next;
        if (n.previous == null) {
            first = n;
        } else {
            n.previous.next = n;
        }
        if (n.next != null) {
            n.next.previous = n;
        }
        return n;
    }

    /** Removes the entries from first to last, both included, so that their neighbours link up. */
    public void linkNodes(TreeNode first, TreeNode last) {
        TreeNode before = first.previous;
        TreeNode after = last.next;
        if (before == null) {
            this.first = after;
        } else {
            before.next = after;
        }
        if (after != null) {
            after.previous = before;
        }
    }
}
