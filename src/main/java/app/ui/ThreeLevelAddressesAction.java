/*
 * Action that switches the project's address list to three levels; TwoLevelAddressesAction is its
 * two-level counterpart.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ThreeLevelAddressesAction extends BoundAction {
  private MainWindow owner;
  
  ThreeLevelAddressesAction(MainWindow parent, String actionKey) {
    super(parent, actionKey);
    this.owner = parent;
  }
  
  public final void actionPerformed(ActionEvent e) {
    owner.project.getAddressList().setLevels(3);
  }
}
