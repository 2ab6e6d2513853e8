package app.ui;

import java.awt.event.ActionEvent;

final class ExitAction extends BoundAction {
  private MainWindow instance;
  
  ExitAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }
  
  public final void actionPerformed(ActionEvent e) {
    instance.exit();
  }
}
