/*
 * Makes a Swing component a drag source for one in-JVM object: createTransferable asks the
 * subclass for the object and wraps it, with this handler's flavor, in an ObjectTransferable.
 */
package app.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class ObjectTransferHandler extends TransferHandler {
    DataFlavor flavor = null;

    public ObjectTransferHandler() {
        this(Object.class);
    }
    public ObjectTransferHandler(Class objectClass) {
        try {
            flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + objectClass.getName());
        } catch (ClassNotFoundException ex) {
        }
    }

    protected abstract Object getTransferObject();

    /** @see TransferHandler TransferHandler */
    public int getSourceActions(JComponent c) {
        // Only MOVE is offered, and no action at all when the flavor could not be built.
        if (flavor != null)
            return TransferHandler.MOVE;
        return TransferHandler.NONE;
    }

    /** @see TransferHandler TransferHandler */
    protected void exportDone(JComponent source, Transferable data, int action) {
    }

    protected Transferable createTransferable(JComponent comp) {
        if (flavor == null)
            return null;
        Object object = getTransferObject();
        // A null object or null flavor yields no transferable, so Swing starts no export.
        if (object == null)
            return null;
        return new ObjectTransferable(this, object);
    }
}
