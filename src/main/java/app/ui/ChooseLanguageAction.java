package app.ui;

import app.i18n.Messages;
import java.awt.event.ActionEvent;

final class ChooseLanguageAction extends BoundAction {
  private MainWindow instance;

  ChooseLanguageAction(MainWindow parent, String label) {
    super(parent, label);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Shows the restart message only when a language was chosen; otherwise does nothing.
    if(MainWindow.chooseLanguage(instance)) {
      Dialogs.showInfo(instance, Messages.getString("mainWindow.rebootNeeded"));
    }
  }
}
