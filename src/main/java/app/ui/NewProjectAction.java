/*
 * Menu action that asks a yes/no confirmation in the owner window and, only when the user agrees,
 * tells the owner's project to refresh everything.
 */
package app.ui;

import app.i18n.Messages;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class NewProjectAction extends BoundAction {
  private MainWindow owner;

  NewProjectAction(MainWindow parent, String actionKey, Icon icon) {
    super(parent, actionKey, icon);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    if(Dialogs.confirmYesNo(owner, Messages.getString("mainWindow.new.confirm"))) {
      owner.project.refreshAll();
    }
  }
}
