package app.ui;

import app.i18n.Messages;
import java.awt.event.ActionEvent;

final class ChooseLanguageAction extends BoundAction {
  private MainWindow owner;

  ChooseLanguageAction(MainWindow parent, String actionKey) {
    super(parent, actionKey);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Shows the restart message only when a language was chosen; otherwise does nothing.
    if(MainWindow.chooseLanguage(owner)) {
      Dialogs.showInfo(owner, Messages.getString("mainWindow.rebootNeeded"));
    }
  }
}
