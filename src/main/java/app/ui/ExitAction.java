/*
 * Action bound to an action key; it asks the main window to exit.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ExitAction extends BoundAction {
  private MainWindow owner;
  
  ExitAction(MainWindow parent, String actionKey) {
    super(parent, actionKey);
    this.owner = parent;
  }
  
  public final void actionPerformed(ActionEvent e) {
    owner.exit();
  }
}
