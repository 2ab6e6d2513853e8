package app.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes an AboutDialog
 */
final class CloseAction extends AbstractAction
{
    private AboutDialog owner;

    CloseAction(AboutDialog dialog)
    {
        this.owner = dialog;
    }

    /**
     * Delegates to the owning dialog, so its own closing logic runs.
     */
    public final void actionPerformed(ActionEvent ev)
    {
        owner.closeDialog();
    }
}
