/*
 * Swing action that hands the address node selected in the main window's address tree to
 * editAddress; with no selection it does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.address.AddressNode;

/**
 * Edit address node action
 */
final class EditAddressAction extends AbstractAction {

    private MainWindow controller;

    EditAddressAction(MainWindow controller, String label) {
        super(label);

        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ev) {
        TreePath treePath = controller.addressTree.getSelectionPath();
        if (treePath != null) {
            // The cast needs every node of the address tree to be an AddressNode.
            AddressNode node = (AddressNode) treePath.getLastPathComponent();
            controller.editAddress(node);
        }
    }

}
