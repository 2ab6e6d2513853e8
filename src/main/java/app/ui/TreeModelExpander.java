/*
 * Tree model listener that keeps both trees in step with model changes. Inserted nodes are
 * expanded in the address tree or the project tree, chosen by node type, unless the project is
 * refreshing. Removing the node the owner holds as selected clears that selection. Structure and
 * content changes are ignored.
 */
package app.ui;

import app.address.AddressNode;
import app.address.ConfigNode;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class TreeModelExpander implements TreeModelListener {
  private MainWindow owner;

  TreeModelExpander(MainWindow parent) {
    super();
    this.owner = parent;
  }

  public final void treeStructureChanged(TreeModelEvent e) {
  }

  public final void treeNodesInserted(TreeModelEvent e) {
    /*
     * If the tree is being refreshed, do not deploy nor expand the nodes
     * being inserted.
     */
    if(owner.project.isRefreshing()) {
      return;
    }

    Object[] children = e.getChildren();
    int childCount = children.length;
    ExpandableTree tree;
    for(int i = 0; i < childCount; i++) {
      Object element = children[i];
      // Address nodes belong to the address tree; every other node is expanded in the project
      // tree.
      if(element instanceof AddressNode) {
        tree = owner.addressTree;
      } else {
        tree = owner.projectTree;
      }

      /*
       * Expand the inserted node, or its parent for a leaf
       */
      ConfigNode node = (ConfigNode)element;
      ConfigNode nodeToExpand = node;

      // A leaf has no children to show, so its parent is expanded to make it visible; a leaf
      // without a parent is expanded as is.
      if(nodeToExpand.isLeaf()) {
        ConfigNode parent = (ConfigNode)nodeToExpand.getParent();
        if(parent != null) {
          nodeToExpand = parent;
        }
      }
      tree.expandPath(new TreePath(nodeToExpand.getPath()));
    }
  }

  public final void treeNodesChanged(TreeModelEvent e) {
  }

  public final void treeNodesRemoved(TreeModelEvent e) {
    Object[] removedNodes = e.getChildren();
    int length = removedNodes.length;
    for(int i = 0; i < length; i++) {
      Object node = removedNodes[i];
      // Identity comparison: only the exact selected node object counts, and clearing it keeps the
      // owner from holding a node that has left the model.
      if(node == owner.selectedNode) {
        owner.setSelectedNode(null);
      }
    }
  }
}
