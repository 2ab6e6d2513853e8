/*
 * Gates drag-and-drop for an ObjectDropTarget: while a drag moves over the component, each drag
 * callback accepts the proposed action only when the owner's canDrop agrees and the drag offers
 * the owner's flavor, and a drop hands the transferred object and drop point to the owner's
 * dropData.
 */
package app.ui2;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

final class DropListener extends DropTargetAdapter {
    private ObjectDropTarget owner;

    DropListener(ObjectDropTarget owner) {
        this.owner = owner;
    }

    public final void dragEnter(DropTargetDragEvent event) {
        if (!owner.canDrop(event) || !event.isDataFlavorSupported(owner.flavor))
            event.rejectDrag();
        else
            event.acceptDrag(event.getDropAction());
    }

    public final void dragOver(DropTargetDragEvent event) {
        if (!owner.canDrop(event) || !event.isDataFlavorSupported(owner.flavor))
            event.rejectDrag();
        else
            event.acceptDrag(event.getDropAction());
    }

    public final void dropActionChanged(DropTargetDragEvent event) {
        if (!owner.canDrop(event) || !event.isDataFlavorSupported(owner.flavor))
            event.rejectDrag();
        else
            event.acceptDrag(event.getDropAction());
    }

    public final void drop(DropTargetDropEvent event) {
        // The drop is accepted before its data is read, as the DnD protocol expects; whether it
        // worked is reported afterwards through dropComplete.
        event.acceptDrop(event.getDropAction());
        Object object;
        boolean success = false;
        if (event.isDataFlavorSupported(owner.flavor))
            try {
                object = event.getTransferable().getTransferData(owner.flavor);
                success = owner.dropData(object, event.getLocation());
            } catch (Exception ex) {
            }
        event.dropComplete(success);
    }
}
