package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class HideActionPanelAction extends WindowAction {
  private MainWindow instance;

  HideActionPanelAction(MainWindow parent, String label, Icon icon) {
    super(parent, label, icon);
    this.instance = parent;
  }

  public final void actionPerformed(ActionEvent e) {
    // Only hides the panel; ShowActionPanelAction shows it again.
    instance.setActionPanelVisible(false);
  }
}
