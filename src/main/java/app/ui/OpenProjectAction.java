package app.ui;

import app.i18n.Messages;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

final class OpenProjectAction extends BoundAction {
  private MainWindow instance;

  OpenProjectAction(MainWindow parent, String label, Icon icon) {
    super(parent, label, icon);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Confirmation comes first; declining, or cancelling the file chooser, leaves the current
    // project untouched.
    if(Dialogs.confirmYesNo(instance, Messages.getString("mainWindow.open.confirm"))) {
      File f = Dialogs.chooseFile(instance, 0, "prj");
      if(f != null && Dialogs.validateFileExists(instance, f)) {
        instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The current file changes only if opening succeeds; the cursor is restored and the trees
        // collapsed either way.
        if(instance.project.openProject(f)) {
          instance.setCurrentFile(f);
        }
        instance.setCursor(Cursor.getDefaultCursor());

        /*
         * Show new project at base level
         */
        instance.updateLevelActions();
        instance.projectTree.setAllExpanded(false);
        instance.addressTree.setAllExpanded(false);
      }
    }
  }
}
