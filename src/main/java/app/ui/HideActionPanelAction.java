package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class HideActionPanelAction extends BoundAction {
  private MainWindow instance;

  HideActionPanelAction(MainWindow parent, String label, Icon icon) {
    super(parent, label, icon);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    instance.saveProject(false);
  }
}
