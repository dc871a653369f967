/*
 * Base of lazy read-only iterators that start at a node's connector; a subclass's computeNext sets
 * current and hasCurrent for the next element. hasNext and next share advance, which runs
 * computeNext at most once per element. Both fail with ConcurrentModificationException once the
 * context's modification count differs from the one seen at construction.
 */
package app.realizer.model;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class NodeIterator implements Iterator {
    final app.graph.Connector startCursor;
    app.graph.Connector cursor;
    app.graph.Connector pendingCursor;
    app.graph.Vertex current;
    boolean hasCurrent;
    private final int expectedModCount;
    private boolean needsAdvance;
    private final GraphTreeContext context;

    NodeIterator(GraphTreeContext context, app.graph.Vertex node) {
        this.context = context;
        startCursor = node.getConnector();
        cursor = startCursor;
        expectedModCount = GraphTreeContext.modCount(context);
        needsAdvance = true;
        hasCurrent = false;
    }

    @Override
	public boolean hasNext() {
        checkModCount();
        return advance();
    }

    @Override
	public Object next() {
        checkModCount();
        if (advance()) {
            needsAdvance = true;
            return current;
        }

        throw new NoSuchElementException();
    }

    @Override
	public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Calling hasNext twice runs computeNext once; only next clears the way for computing the
     * following element.
     */
    private boolean advance() {
        if (needsAdvance) {
            computeNext();
            needsAdvance = false;
        }

        return hasCurrent;
    }

    private void checkModCount() {
        if (GraphTreeContext.modCount(context) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    abstract app.graph.Connector cursorOf(app.graph.Vertex node);

    abstract app.graph.Connector successorCursor(app.graph.Connector cursor);

    abstract void computeNext();
}
