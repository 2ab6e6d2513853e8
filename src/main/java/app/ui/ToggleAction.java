package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Expands or collapses every node of the target tree, according to the flag fixed at construction.
 */
final class ToggleAction extends AbstractAction
{
    private ExpandableTree target;
    private boolean        flag;

    ToggleAction
        (ExpandableTree target, String text, boolean flag)
    {
        super(text);

        this.target = target;
        this.flag   = flag;
    }

    public final void actionPerformed
        (ActionEvent event)
    {
        target.setAllExpanded(flag);
    }
}
