/*
 * Passes the lead node of the address tree's new selection to the main window, or null when that
 * selection is cleared.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import app.address.ConfigNode;

/**
 * Selection state is propagated to main window controller
 */
final class AddressTreeSelectionHandler implements TreeSelectionListener {

    private MainWindow controller;

    AddressTreeSelectionHandler(MainWindow controller) {
        this.controller = controller;
    }

    public final void valueChanged(TreeSelectionEvent ev) {
        TreePath leadPath = ev.getNewLeadSelectionPath();
        ConfigNode node = null;
        if (leadPath != null) {
            node = (ConfigNode) leadPath.getLastPathComponent();
            // Only an actual address selection clears the project tree, so one tree holds the
            // selection at a time and an emptied address selection leaves the project tree as it
            // is.
            controller.projectTree.clearSelection();
        }
        controller.setSelectedNode(node);
    }

}
