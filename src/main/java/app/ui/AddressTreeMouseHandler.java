/*
 * Handles mouse gestures on the address tree. A popup trigger selects the node under the cursor
 * and shows the owner's address context menu for it, and a double click opens that node for
 * editing.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import app.address.AddressNode;

final class AddressTreeMouseHandler extends TreeMouseAdapter
{
    private MainWindow owner;
    
    AddressTreeMouseHandler
        (MainWindow owner)
    {
        this.owner = owner;
    }

    @Override
    protected final void onPopupTrigger
        (MouseEvent event)
    {
        //-- Select the node under the cursor.
        
        TreePath path = owner.addressTree.getPathForLocation(event.getX(), event.getY());
        // Selecting before building the menu makes actions that read the tree selection act on the
        // clicked node; a click on empty space clears the selection and passes a null node to the
        // menu builder.
        owner.addressTree.setSelectionPath(path);

        //-- Get node.

        AddressNode group = (AddressNode) ((path == null) ? null : path.getLastPathComponent());

        //-- Get popup menu.
        
        JPopupMenu popupMenu = owner.createAddressPopup(group);

        //-- Show popup menu.

        popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }

    @Override
    protected final void onDoubleClick
        (MouseEvent event)
    {
        TreePath path = owner.addressTree.getPathForLocation(event.getX(), event.getY());
        
        if (path != null)
        {
            owner.editAddress(
                (AddressNode) path.getLastPathComponent()
                );
        }
    }
}
