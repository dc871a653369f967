package app.realizer.model;

import java.util.EventObject;

/**
 * A change of the tree that a context shows. Kinds: 0 node added, 1 node removed, 2 node changed, 4 node's text
 * changed, 3 and 8 nodes (a VertexChain) moved, 10 and 11 open and close a batch.
 */
public class TreeChange extends EventObject {
    private final byte kind;
    private final Object target;
    private final Object item;

    /** The target is the graph the change concerns, or null. */
    public TreeChange(GraphTreeContext context, byte kind, Object target, Object item) {
        super(context);
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    public byte getKind() {
        return kind;
    }

    public Object getTarget() {
        return target;
    }

    public Object getItem() {
        return item;
    }
}
