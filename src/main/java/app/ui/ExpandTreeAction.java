/*
 * Action that expands or collapses every node of its target tree, the direction being fixed by the
 * flag given at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpandTreeAction extends AbstractAction
{
    private ExpandableTree target;
    private boolean        expanded;

    ExpandTreeAction
        (ExpandableTree target, String text, boolean expanded)
    {
        super(text);

        this.target = target;
        this.expanded   = expanded;
    }

    public final void actionPerformed
        (ActionEvent event)
    {
        target.setAllExpanded(expanded);
    }
}
