/*
 * Renders tree rows with the default look plus an icon chosen from the node's key. A selected row
 * uses the look-and-feel selection color only while the row has focus.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.address.ConfigNode;

final class TreeIconRenderer extends DefaultTreeCellRenderer
{
    private Color selectionColor;
    
    TreeIconRenderer()
    {
        selectionColor = UIManager.getColor("Tree.selectionBackground");
    }
    
    @Override
    public final Component getTreeCellRendererComponent
        (JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
    {
        //-- Apply default rendering.

        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
        
        //-- Set icon.

        setIcon(Icons.sectionIcon((ConfigNode) value));

        // A selected row without focus gets the normal text color on the control color. The
        // background color is set again on every call because one renderer component is reused for
        // all rows.
        if (selected)
        {
            if (! focused)
            {
                setForeground(SystemColor.textText);
            }
            
            setBackgroundSelectionColor
            (
                focused ? selectionColor : SystemColor.control
            );
        }

        return this;
    }
}
