/*
 * Action that calls the main window's saveProject with true; the plain save action passes false.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class SaveProjectAsAction extends BoundAction {
  private MainWindow owner;

  SaveProjectAsAction(MainWindow parent, String actionKey, Icon icon) {
    super(parent, actionKey, icon);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.saveProject(true);
  }
}
