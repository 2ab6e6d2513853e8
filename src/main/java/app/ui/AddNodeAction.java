/*
 * Swing action that adds an address under the address node selected in the controller's tree, then
 * refreshes the detail panel so the new address shows.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.address.AddressNode;

/**
 * Add address node action
 */
final class AddNodeAction extends AbstractAction {

    private MainWindow controller;

    AddNodeAction(MainWindow controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ev) {
        TreePath treePath = controller.addressTree.getSelectionPath();
        // With no selection there is no parent to add to, so the action does nothing.
        if (treePath != null) {
            AddressNode node = (AddressNode) treePath.getLastPathComponent();
            controller.addAddress(node);
            controller.detailPanel.refresh();
        }
    }

}
