/*
 * Carries one object for a Swing transfer, advertising the owning handler's flavor as its single
 * flavor, read from the handler on each call.
 */
package app.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class ObjectTransferable implements Transferable {
    private Object data;
    private ObjectTransferHandler handler;

    ObjectTransferable(ObjectTransferHandler handler, Object data) {
        this.handler = handler;
        this.data = data;
    }

    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { handler.flavor };
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(handler.flavor);
    }

    public final Object getTransferData(DataFlavor flavor) {
        // The stored object is returned whatever flavor is asked for.
        return data;
    }
}
