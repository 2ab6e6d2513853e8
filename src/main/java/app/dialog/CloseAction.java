package app.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the feature dialog of an AboutDialog
 */
final class CloseAction extends AbstractAction
{
    private AboutDialog owner;

    CloseAction(AboutDialog dialog)
    {
        this.owner = dialog;
    }

    /**
     * Delegates to the owning dialog.
     */
    public final void actionPerformed(ActionEvent ev)
    {
        AboutDialog.showFeatureDialog(owner);
    }
}
