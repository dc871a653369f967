/*
 * Takes part in drag and drop for nodes: entering and dropping are accepted only when
 * NodeDropSupport.accept approves the event for the flavor from NodeDropSupport.getFlavor, and the
 * dropped transferable is converted by the owning NodeDropSupport.
 */
package app.realizer;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop handler that lets its owner convert the dropped transferables.
 */
final class NodeDropHandler extends AbstractDropHandler {
	private final NodeDropSupport owner;

	NodeDropHandler(final NodeDropSupport owner) {
		this.owner = owner;
	}

	/**
	 * Drag-over answers false without checking the flavor, unlike dragEnter and drop.
	 */
	public boolean dragOver(final DropTargetDragEvent e) {
		return false;
	}

	public boolean dragEnter(final DropTargetDragEvent e) {
		return NodeDropSupport.accept(e, NodeDropSupport.getFlavor());
	}

	public boolean drop(final DropTargetDropEvent e) {
		return NodeDropSupport.accept(e, NodeDropSupport.getFlavor());
	}

	protected Object convertTransferable(final Transferable transferable) {
		return this.owner.convertTransferable(transferable);
	}
}
