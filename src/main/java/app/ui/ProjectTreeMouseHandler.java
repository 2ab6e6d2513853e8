/*
 * Shows the project tree's context menu. On a popup trigger the node under the cursor is selected
 * first, so actions that read the selection, such as node deletion, target it. The owner then
 * builds the menu for that node, or for null over empty space.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import app.address.ConfigNode;

final class ProjectTreeMouseHandler extends TreeMouseAdapter
{
    private MainWindow owner;
    
    ProjectTreeMouseHandler
        (MainWindow owner)
    {
        this.owner = owner;
    }

    @Override
    protected final void onPopupTrigger
        (MouseEvent event)
    {
        //-- Select the node under the cursor.
        
        TreePath path = owner.projectTree.getPathForLocation(event.getX(), event.getY());
        owner.projectTree.setSelectionPath(path);

        //-- Get node.

        ConfigNode node = (ConfigNode) ((path == null) ? null : path.getLastPathComponent());

        //-- Get popup menu.
        
        JPopupMenu popupMenu = owner.createProjectPopup(node);

        //-- Show popup menu.

        popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
}
