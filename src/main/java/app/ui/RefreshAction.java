package app.ui;

import java.awt.event.ActionEvent;

final class RefreshAction extends WindowAction {
  private MainWindow instance;
  
  RefreshAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }
  
  public final void actionPerformed(ActionEvent e) {
    // All refresh logic lives in MainWindow; this action only triggers it.
    instance.refresh();
  }
}
