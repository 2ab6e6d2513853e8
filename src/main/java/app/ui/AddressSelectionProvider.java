/*
 * Supplies the object dragged from the address tree. It is the last component of the current
 * selection when that address node reports itself linkable, and null otherwise.
 */
package app.ui;

import app.address.AddressNode;
import app.ui2.ObjectTransferHandler;

final class AddressSelectionProvider extends ObjectTransferHandler
{
    private MainWindow owner;
    
    AddressSelectionProvider
        (MainWindow owner, Class classType)
    {
        super(classType);

        this.owner = owner;
    }

    @Override
    protected final Object getTransferObject()
    {
        Object selection =
            owner.addressTree.getSelectionPath().getLastPathComponent();
        
        return
            (((AddressNode) selection).isLinkable()) ? selection : null;
    }
}
