package app.ui;

import java.awt.event.ActionEvent;

final class ThreeLevelAddressesAction extends BoundAction {
  private MainWindow instance;
  
  ThreeLevelAddressesAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }
  
  public final void actionPerformed(ActionEvent e) {
    // Applies to the address list the project holds when the action fires.
    instance.project.getAddressList().setLevels(3);
  }
}
