/*
 * Lets group objects in the project tree receive dragged address nodes. While dragging, only a
 * group object under the cursor is accepted. On drop, the dragged address node is linked to it
 * through the project, with the same argument order the address tree uses.
 */
package app.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;

import javax.swing.tree.TreePath;

import app.address.AddressNode;
import app.address.GroupObject;
import app.ui2.ObjectDropTarget;

final class ProjectTreeDropHandler extends ObjectDropTarget
{
    private MainWindow owner;
    
    ProjectTreeDropHandler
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
        TreePath path  = owner.projectTree.getPathForLocation(location.x, location.y);
        if (path == null)
        {
            return false;
        }
        
        //-- Only group objects accept drops.

        Object object = path.getLastPathComponent();

        return (object instanceof GroupObject);
    }

    @Override
    protected final boolean dropData
        (Object data, Point location)
    {
        //-- Retrieve path under cursor.

        TreePath     path        = owner.projectTree.getPathForLocation(location.x, location.y);
        // The casts assume the drop lands on a group object that canDrop accepted and that the
        // payload is an address node.
        GroupObject   groupObject = (GroupObject) path.getLastPathComponent();
        AddressNode addressNode = (AddressNode) data;
        
        //-- Assign group address.

        owner.project.linkItems(addressNode, groupObject);

        return true;
    }
}
