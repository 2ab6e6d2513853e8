/*
 * Shows the about dialog, creating it on first use and storing it on the owner so that later
 * invocations reuse the same dialog.
 */
package app.ui;

import app.dialog.AboutDialog;
import java.awt.event.ActionEvent;

final class ShowAboutAction extends BoundAction {
  private MainWindow owner;

  ShowAboutAction(MainWindow parent, String actionKey) {
    super(parent, actionKey);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    if(owner.aboutDialog == null) {
      owner.aboutDialog = new AboutDialog(owner);
    }
    owner.aboutDialog.setVisible(true);
  }
}
