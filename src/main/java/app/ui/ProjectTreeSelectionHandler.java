package app.ui;

import app.address.ConfigNode;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class ProjectTreeSelectionHandler implements TreeSelectionListener {
  private MainWindow owner;

  ProjectTreeSelectionHandler(MainWindow parent) {
    super();
    this.owner = parent;
  }

  /**
   * Called whenever the value of the selection changes.
   * @param e the event that characterizes the change.
   */
  public final void valueChanged(TreeSelectionEvent e) {
    // A null lead path means the selection was cleared; the selected and current node then both
    // become null.
    TreePath path = e.getNewLeadSelectionPath();
    ConfigNode selectedNode = null;
    if(path != null) {
      selectedNode = (ConfigNode)path.getLastPathComponent();
      /*
       * Clear the selection in the address tree.
       */
      owner.addressTree.clearSelection();
    }
    owner.setSelectedNode(selectedNode);
    owner.updateProjectActions(selectedNode);
  }
}
