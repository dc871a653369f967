/*
 * Keeps a doubly linked list with first, last and size, and hands out its ListCell nodes so
 * callers can insert or remove at a known cell without walking the list. Every insertion ends in
 * insertAfter and every single removal in removeCell, which keep both ends, size and modCount in
 * step. add, insertBefore and the list iterator are built on these two. sort and the iterator's
 * set change values inside existing cells, so held cells keep their identity but may then hold
 * other values.
 */
package app.graph;

import java.util.AbstractSequentialList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list whose cells can be used as positions.
 */
public class ItemList<E> extends AbstractSequentialList<E> {
    private ListCell<E> first;
    private ListCell<E> last;
    private int size;

    public ItemList() {
    }

    public ItemList(Collection<? extends E> items) {
        addAll(items);
    }

    public ListCell<E> firstCell() {
        return first;
    }

    public ListCell<E> lastCell() {
        return last;
    }

    public E first() {
        return first == null ? null : first.value;
    }

    public E last() {
        return last == null ? null : last.value;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean add(E value) {
        // Appending is inserting after the current last cell; on an empty list last is null, so
        // the new cell becomes the only one.
        insertAfter(value, last);
        return true;
    }

    /** Inserts the value before the cell (at the end where the cell is null) and returns the new cell. */
    public ListCell<E> insertBefore(E value, ListCell<E> cell) {
        if (cell == null) {
            return insertAfter(value, last);
        }
        // When the cell is first, cell.prev is null and insertAfter puts the value at the front,
        // which is exactly before that cell.
        return insertAfter(value, cell.prev);
    }

    /** Inserts the value after the cell (at the front where the cell is null) and returns the new cell. */
    public ListCell<E> insertAfter(E value, ListCell<E> cell) {
        ListCell<E> c = new ListCell<>(value);
        c.prev = cell;
        c.next = cell == null ? first : cell.next;
        // No predecessor means the new cell is the head; the same holds for the tail below, so one
        // call handles empty, front, middle and end.
        if (c.prev == null) {
            first = c;
        } else {
            c.prev.next = c;
        }
        if (c.next == null) {
            last = c;
        } else {
            c.next.prev = c;
        }
        size++;
        // modCount lets the fail-fast iterators inherited from AbstractSequentialList notice
        // structural changes.
        modCount++;
        return c;
    }

    /**
     * The cell must belong to this list; nothing checks it, and removing a foreign cell would
     * rewire that other list's links while changing this list's size.
     */
    public E removeCell(ListCell<E> cell) {
        if (cell.prev == null) {
            first = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            last = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        // Clearing the links keeps a removed cell from reaching back into the list.
        cell.prev = null;
        cell.next = null;
        size--;
        modCount++;
        return cell.value;
    }

    public ListCell<E> cellAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        // Walks from the head, so the cost grows with the index.
        ListCell<E> c = first;
        for (int i = 0; i < index; i++) {
            c = c.next;
        }
        return c;
    }

    /** Moves all items of the other list to the end of this one. */
    public void splice(ItemList<? extends E> other) {
        // Values are copied into new cells, so the other list's cells are not reused; for example
        // this [a] and other [b, c] give [a, b, c] here and an empty other.
        for (ListCell<? extends E> c = other.first; c != null; c = c.next) {
            add(c.value);
        }
        other.clear();
    }

    /** Sorts the list in place; equal items keep their order. */
    @Override
    @SuppressWarnings("unchecked")
    public void sort(Comparator<? super E> comparator) {
        Object[] values = toArray();
        // Arrays.sort on objects is a stable merge sort, which is why equal items keep their
        // order.
        Arrays.sort(values, (Comparator<Object>) comparator);
        // Writing the sorted values back into the cells in order keeps the cell chain intact; for
        // [3, 1, 2] the same three cells end up holding 1, 2, 3.
        ListCell<E> c = first;
        for (Object value : values) {
            c.value = (E) value;
            c = c.next;
        }
        modCount++;
    }

    @Override
    public void clear() {
        // Only the ends and the count are dropped; the old cells are not unlinked one by one.
        first = null;
        last = null;
        size = 0;
        modCount++;
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return new ListIterator<E>() {
            // At index == size the cursor sits past the end, marked by a null next cell.
            ListCell<E> nextCell = index == size ? null : cellAt(index);
            ListCell<E> lastReturned;
            int nextIndex = index;

            public boolean hasNext() {
                return nextIndex < size;
            }

            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                lastReturned = nextCell;
                nextCell = nextCell.next;
                nextIndex++;
                return lastReturned.value;
            }

            public boolean hasPrevious() {
                return nextIndex > 0;
            }

            public E previous() {
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                // From the end position the step back lands on last, since there is no next cell
                // to step back from.
                nextCell = nextCell == null ? last : nextCell.prev;
                lastReturned = nextCell;
                nextIndex--;
                return lastReturned.value;
            }

            public int nextIndex() {
                return nextIndex;
            }

            public int previousIndex() {
                return nextIndex - 1;
            }

            public void remove() {
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                // After previous(), lastReturned is the next cell, so the cursor moves past it and
                // the index stays; after next(), it lies before the cursor, so the index drops by
                // one. For [a, b], next() then remove() leaves index 0 pointing at b.
                if (lastReturned == nextCell) {
                    nextCell = nextCell.next;
                } else {
                    nextIndex--;
                }
                removeCell(lastReturned);
                lastReturned = null;
            }

            public void set(E e) {
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                lastReturned.value = e;
            }

            public void add(E e) {
                insertBefore(e, nextCell);
                // Clearing lastReturned makes a following remove or set throw, as ListIterator
                // requires after add.
                lastReturned = null;
                nextIndex++;
            }
        };
    }
}
