/*
 * Modal dialog base that records whether it closed by accept or by cancel. Subclasses override
 * validateInput and onAccept, which AcceptAction calls in that order before accept hides the
 * dialog.
 */
package app.dialog;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base for all dialogs (modal, auto cancel)
 */
public class BaseDialog extends JDialog {

  /**
   * Starts true, so closing the window any way other than accept reads as cancelled.
   */
  private boolean cancelled = true;
  protected Action acceptAction = new AcceptAction(this);
  protected Action cancelAction = new CancelAction(this);

  protected final void bindCancelKey() {

    KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, "cancel");
    getRootPane().getActionMap().put("cancel", cancelAction);
  }

  protected void cancel() {

    cancelled = true;
    setVisible(false);
  }

  protected final void accept() {

    cancelled = false;
    setVisible(false);
  }

  public BaseDialog(Frame owner, String title) {

    super(owner, title, true);
  }

  public final boolean isCancelled() {

    return cancelled;
  }

  protected boolean validateInput() {

    return true;
  }

  protected void onAccept() {

    // nothing at top level
  }

  public void showDialog() {

    pack();
    setLocationRelativeTo(getOwner());
    // Blocks here while the modal dialog is shown; accept or cancel hides it, and then it is
    // disposed.
    setVisible(true);
    dispose();
  }
}
