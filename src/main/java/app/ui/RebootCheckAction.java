package app.ui;

import app.i18n.Messages;
import java.awt.event.ActionEvent;

final class RebootCheckAction extends WindowAction {
  private MainWindow instance;

  RebootCheckAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Shows a message only when a reboot is needed; otherwise does nothing.
    if(instance.isRebootNeeded()) {
      Dialogs.showInfo(instance, Messages.getString("mainWindow.rebootNeeded"));
    }
  }
}
