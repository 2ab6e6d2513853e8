package app.ui;

import app.dialog.ResourceMonitorDialog;
import java.awt.event.ActionEvent;

final class ShowResourceMonitorAction extends BoundAction {
  private MainWindow instance;

  ShowResourceMonitorAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Built once with the current project and reused on later shows.
    if(instance.addressBookModel == null) {
      instance.addressBookModel = new ResourceMonitorDialog(instance.project, instance);
    }
    instance.addressBookModel.refresh();
  }
}
