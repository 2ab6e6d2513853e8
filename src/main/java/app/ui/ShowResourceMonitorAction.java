/*
 * Action that creates the main window's resource monitor dialog on first use and refreshes it each
 * time it runs.
 */
package app.ui;

import app.dialog.ResourceMonitorDialog;
import java.awt.event.ActionEvent;

final class ShowResourceMonitorAction extends BoundAction {
  private MainWindow owner;

  ShowResourceMonitorAction(MainWindow parent, String actionKey) {
    super(parent, actionKey);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Built once with the current project and reused on later shows.
    if(owner.resourceMonitorDialog == null) {
      owner.resourceMonitorDialog = new ResourceMonitorDialog(owner.project, owner);
    }
    // Runs on every invocation, including right after the dialog is created.
    owner.resourceMonitorDialog.refresh();
  }
}
