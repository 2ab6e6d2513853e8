package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.config.ConfigApp;
import app.dialog.ChooserDialog;
import app.ui.MainWindow;

/**
 * Action listener for choosing an icon.
 */
final class ChooseValueListener implements ActionListener {
  
  private IconUI owner;
  
  /**
   * Creates a new button listener.
   * 
   * @param  owner  the icon parameter editor
   */
  ChooseValueListener(IconUI owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  public final void actionPerformed(ActionEvent event) {
    
    // show dialog
    MainWindow mainWindow = ConfigApp.getInstance().getWindow();
    ChooserDialog dlg = new ChooserDialog(mainWindow, owner.iconSet);
    dlg.showDialog();
    
    // any selection?
    if (!dlg.isCancelled() && owner.parameter != null)
      owner.parameter.setValue(dlg.getSelected());
  }
  
}
