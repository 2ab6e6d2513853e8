/*
 * Action that opens a project file. After a yes/no confirmation it asks for a file with the prj
 * filter and checks that the file exists. It then loads the file into the owner's project under a
 * wait cursor and collapses both trees.
 */
package app.ui;

import app.i18n.Messages;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

final class OpenProjectAction extends BoundAction {
  private MainWindow owner;

  OpenProjectAction(MainWindow parent, String actionKey, Icon icon) {
    super(parent, actionKey, icon);
    this.owner = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    if(Dialogs.confirmYesNo(owner, Messages.getString("mainWindow.open.confirm"))) {
      File f = Dialogs.chooseFile(owner, JFileChooser.OPEN_DIALOG, "prj");
      if(f != null && Dialogs.validateFileExists(owner, f)) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(owner.project.openProject(f)) {
          // The current file changes only when loading succeeds; the cursor reset, level update
          // and collapsing below run either way.
          owner.setCurrentFile(f);
        }
        owner.setCursor(Cursor.getDefaultCursor());

        /*
         * Show new project at base level
         */
        owner.updateLevelActions();
        owner.projectTree.setAllExpanded(false);
        owner.addressTree.setAllExpanded(false);
      }
    }
  }
}
