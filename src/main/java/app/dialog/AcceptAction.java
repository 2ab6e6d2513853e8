package app.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Carries out validation of user input and if ok terminates dialog's modality
 */
final class AcceptAction extends AbstractAction {

  private BaseDialog dialog;

  AcceptAction(BaseDialog dialog) {

    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public final void actionPerformed(ActionEvent e) {

    // onAccept runs before accept() hides the dialog. If validation fails, neither runs and the
    // dialog stays open.
    if (dialog.validateInput()) {
      dialog.onAccept();
      dialog.accept();
    }
  }

}
