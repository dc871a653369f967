package app.realizer;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.function.BiConsumer;

/**
 * Decides on drags and drops by boolean answers; its listener turns them into the calls of the drag and drop system.
 * On entry true accepts the drag and false rejects it; during the drag true accepts and false keeps the answer
 * given on entry. On a drop true accepts it and hands what convertTransferable makes of the data, with the drop
 * location, to the receiver.
 */
public abstract class AbstractDropHandler {
    BiConsumer<Object, Point> receiver;

    private final DropTargetListener listener = new DropTargetAdapter() {
        public void dragEnter(DropTargetDragEvent e) {
            if (AbstractDropHandler.this.dragEnter(e)) {
                e.acceptDrag(e.getDropAction());
            } else {
                e.rejectDrag();
            }
        }

        public void dragOver(DropTargetDragEvent e) {
            if (AbstractDropHandler.this.dragOver(e)) {
                e.acceptDrag(e.getDropAction());
            }
        }

        public void drop(DropTargetDropEvent e) {
            if (!AbstractDropHandler.this.drop(e)) {
                e.rejectDrop();
                return;
            }
            e.acceptDrop(e.getDropAction());
            Object data = convertTransferable(e.getTransferable());
            if (data != null && receiver != null) {
                receiver.accept(data, e.getLocation());
            }
            e.dropComplete(data != null);
        }
    };

    public abstract boolean dragEnter(DropTargetDragEvent e);

    public abstract boolean dragOver(DropTargetDragEvent e);

    public abstract boolean drop(DropTargetDropEvent e);

    /** What the dropped data stands for, or null if it cannot be used. */
    protected abstract Object convertTransferable(Transferable transferable);

    public DropTargetListener getDropTargetListener() {
        return listener;
    }
}
