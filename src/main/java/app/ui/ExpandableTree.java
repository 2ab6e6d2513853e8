package app.ui;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.i18n.Messages;

/**
 * Tree component that supports auto-scroll and expand/collapse operations
 */
public final class ExpandableTree extends JTree implements Autoscroll {

    /** Default constructor creates tree listeners and renderer */
    public ExpandableTree() {
        super((TreeModel) null);

        setLargeModel(true);
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeWillExpandListener(new TreeExpandListener(this));

        // Set renderer
        TreeCellRenderer renderer = new TreeIconRenderer();
        setCellRenderer(renderer);
    }

    /** Expand or collapse whole tree */
    public final void setAllExpanded(boolean expanded) {
        Object root = getModel().getRoot();
        TreePath rootPath = new TreePath(root);
        setSubtreeExpanded(rootPath, expanded);
    }

    /** Expand or collapse a subtree */
    private void setSubtreeExpanded(TreePath nodePath, boolean expanded) {
        // Traverse case: postorder
        TreeModel model = getModel();
        Object node = nodePath.getLastPathComponent();
        int childCount = model.getChildCount(node);
        for (int i = 0; i < childCount; i++) {
            TreePath childPath = nodePath.pathByAddingChild(model
                    .getChild(node, i));
            setSubtreeExpanded(childPath, expanded);
        }
        // Operation
        if (expanded) {
            expandPath(nodePath);
        } else {
            collapsePath(nodePath);
        }
    }

    /** Create action for expanding or collapsing tree */
    public final Action createExpandAction(boolean expand) {
        String nameKey = "action." + (expand ? "expand" : "collapse");
        return new ExpandTreeAction(this, Messages.getString(nameKey), expand);
    }

    // **********************************************************************
    // Autoscroll implementation
    // **********************************************************************

    private static final int AUTOSCROLL_MARGIN = 15;

    public final void autoscroll(Point cursorPosition) {
        Rectangle r = getVisibleRect();

        if (cursorPosition.x < r.x + AUTOSCROLL_MARGIN) {
            // We are to the left of the visible rectangle,
            // move its x coordinate to the left of the cursor
            r.x = cursorPosition.x - AUTOSCROLL_MARGIN;
        } else if (cursorPosition.x > r.x + r.width - AUTOSCROLL_MARGIN) {
            // Respectively for cursor beyond right edge
            r.x = cursorPosition.x + AUTOSCROLL_MARGIN - r.width;
        }

        // Same for top-bottom scrolling
        if (cursorPosition.y < r.y + AUTOSCROLL_MARGIN) {
            r.y = cursorPosition.y - AUTOSCROLL_MARGIN;
        } else if (cursorPosition.y > r.y + r.height - AUTOSCROLL_MARGIN) {
            r.y = cursorPosition.y + AUTOSCROLL_MARGIN - r.height;
        }

        // And scroll as needed
        scrollRectToVisible(r);
    }

    public final Insets getAutoscrollInsets() {
        Rectangle bounds = this.getBounds();
        Rectangle visible = this.getVisibleRect();
        return new Insets(visible.y + AUTOSCROLL_MARGIN, visible.x + AUTOSCROLL_MARGIN,
                bounds.height - visible.height - visible.y + AUTOSCROLL_MARGIN, bounds.width
                        - visible.width - visible.x + AUTOSCROLL_MARGIN);
    }
}
