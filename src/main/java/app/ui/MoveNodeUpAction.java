/*
 * Swing action that hands the node selected in the project tree to the main window's moveNodeUp;
 * with no selection it does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.address.ConfigNode;

/**
 * Move node up action
 */
final class MoveNodeUpAction extends AbstractAction {

    private MainWindow controller;

    MoveNodeUpAction(MainWindow controller, String label, Icon icon) {
        super(label, icon);

        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ev) {
        TreePath treePath = controller.projectTree.getSelectionPath();
        if (treePath != null) {
            // The cast needs every node of the project tree to be a ConfigNode.
            ConfigNode node = (ConfigNode) treePath.getLastPathComponent();
            controller.moveNodeUp(node);
        }
    }

}
