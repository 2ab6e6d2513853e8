package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Keeps the root of a tree expanded, so collapsing everything shows the base level
 */
final class TreeExpandListener implements TreeWillExpandListener {

    private ExpandableTree tree;

    TreeExpandListener(ExpandableTree tree) {
        this.tree = tree;
    }

    public final void treeWillExpand(TreeExpansionEvent event) {
    }

    public final void treeWillCollapse(TreeExpansionEvent event)
            throws ExpandVetoException {
        if (event.getPath().getPathCount() == 1) {
            throw new ExpandVetoException(event);
        }
    }
}
