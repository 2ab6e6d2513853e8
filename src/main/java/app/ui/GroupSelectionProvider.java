/*
 * Supplies the object dragged from the project tree: the selected node when it is a group object,
 * otherwise null; address-tree drops link such a group object to an address node.
 */
package app.ui;

import app.address.GroupObject;
import app.ui2.ObjectTransferHandler;

final class GroupSelectionProvider extends ObjectTransferHandler
{
    private MainWindow owner;
    
    GroupSelectionProvider
        (MainWindow owner, Class classType)
    {
        super(classType);

        this.owner = owner;
    }

    @Override
    protected final Object getTransferObject()
    {
        Object selection =
            owner.projectTree.getSelectionPath().getLastPathComponent();
        
        return
            (selection instanceof GroupObject) ? selection : null;
    }
}
