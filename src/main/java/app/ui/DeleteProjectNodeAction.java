package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.address.ConfigNode;

/**
 * Deletes the selected project-tree node; does nothing when nothing is selected.
 */
final class DeleteProjectNodeAction extends AbstractAction
{
    private MainWindow owner;
    
    DeleteProjectNodeAction
        (MainWindow owner, String label, Icon icon)
    {
        // The label becomes the action's name, which is shown as its text.
        super(label, icon);

        this.owner = owner;
    }

    public final void actionPerformed
        (ActionEvent actionEvent)
    {
        TreePath treePath = owner.projectTree.getSelectionPath();

        if (treePath != null)
        {
            owner.deleteProjectNode(
                (ConfigNode) treePath.getLastPathComponent()
                );
        }
    }
}
