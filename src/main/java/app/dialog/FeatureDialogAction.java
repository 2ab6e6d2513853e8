package app.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the feature dialog of an AboutDialog
 */
final class FeatureDialogAction extends AbstractAction
{
    private AboutDialog owner;

    FeatureDialogAction(AboutDialog dialog)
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
