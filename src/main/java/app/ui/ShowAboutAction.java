package app.ui;

import app.dialog.AboutDialog;
import java.awt.event.ActionEvent;

final class ShowAboutAction extends BoundAction {
  private MainWindow instance;

  ShowAboutAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Created on first use and reused afterwards, so the window keeps its state between showings.
    if(instance.connectionStatus == null) {
      instance.connectionStatus = new AboutDialog(instance);
    }
    instance.connectionStatus.setVisible(true);
  }
}
