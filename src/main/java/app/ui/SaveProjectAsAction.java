package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class SaveProjectAsAction extends BoundAction {
  private MainWindow instance;

  SaveProjectAsAction(MainWindow parent, String label, Icon icon) {
    super(parent, label, icon);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    instance.saveProject(true);
  }
}
