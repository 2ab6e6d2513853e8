/*
 * Lets address-tree nodes receive dragged group objects. While dragging, the node under the cursor
 * is accepted only if it is a linkable address node. On drop, the dropped group object is linked
 * to that node through the project.
 */
package app.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;

import javax.swing.tree.TreePath;

import app.address.AddressNode;
import app.address.GroupObject;
import app.ui2.ObjectDropTarget;

final class AddressTreeDropHandler extends ObjectDropTarget
{
    private MainWindow owner;
    
    AddressTreeDropHandler
        (MainWindow owner, Component component, Class supportedType)
    {
        super(component, supportedType);

        this.owner = owner;
    }

    @Override
    protected final boolean canDrop(DropTargetDragEvent event)
    {
        //-- Retrieve path under cursor. Bail if none.
        
        Point location = event.getLocation();
        // Coordinates come from the drag event, so the path is the row under the cursor; empty
        // space yields null.
        TreePath path  = owner.addressTree.getPathForLocation(location.x, location.y);
        if (path == null)
        {
            return false;
        }
        
        //-- Only top-level address nodes accept drops.

        Object object = path.getLastPathComponent();

        return
            (object instanceof AddressNode) && ((AddressNode) object).isLinkable();
    }

    @Override
    protected final boolean dropData
        (Object data, Point location)
    {
        //-- Retrieve path under cursor.

        TreePath path = owner.addressTree.getPathForLocation(location.x, location.y);

        // The casts assume the drop lands on a node that canDrop accepted and that the payload is
        // a group object.
        AddressNode addressNode = (AddressNode) path.getLastPathComponent();
        GroupObject object = (GroupObject) data;
        
        //-- Assign group address.

        owner.project.linkItems(addressNode, object);

        return true;
    }
}
