package app.base;

import app.graph.GraphItem;

/**
 * The list type some callers use for {@link app.graph.ItemList}; it is also a drawing item.
 */
public class ItemList<E> extends app.graph.ItemList<E> implements GraphItem {
    public ItemList() {
    }
}
