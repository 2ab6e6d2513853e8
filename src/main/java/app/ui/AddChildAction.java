/*
 * Adds a child to the node selected in the project tree. It then refreshes the detail panel and
 * the project actions for that node.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.address.ConfigNode;

/**
 * Add child node action
 */
final class AddChildAction extends AbstractAction {

    private MainWindow controller;

    AddChildAction(MainWindow controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ev) {
        TreePath treePath = controller.projectTree.getSelectionPath();
        // With nothing selected the action does nothing.
        if (treePath != null) {
            ConfigNode node = (ConfigNode) treePath.getLastPathComponent();
            controller.addNodeToProject(node);
            controller.detailPanel.refresh();
            controller.updateProjectActions(node);
        }
    }

}
