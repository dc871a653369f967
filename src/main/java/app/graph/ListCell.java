package app.graph;

/**
 * A cell of an {@link ItemList}.
 */
public class ListCell<E> {
    E value;
    ListCell<E> prev;
    ListCell<E> next;

    ListCell(E value) {
        this.value = value;
    }

    public ListCell<E> next() {
        return next;
    }

    public E getValue() {
        return value;
    }
}
