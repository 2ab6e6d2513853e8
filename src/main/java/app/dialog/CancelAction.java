/*
 * Action that calls the dialog's cancel, which in BaseDialog marks it cancelled and hides it;
 * bindCancelKey maps Escape to it.
 */
package app.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {

  private BaseDialog dialog;

  CancelAction(BaseDialog dialog) {

    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public final void actionPerformed(ActionEvent e) {

    dialog.cancel();
  }

}
