package app.dialog;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * This action fires when the user clicks on one of chooser dialog buttons
 */
final class ChooserAction extends AbstractAction {

  private Map.Entry entry;
  private ChooserDialog dialog;

  ChooserAction(ChooserDialog dialog, String text, Icon icon, Map.Entry entry) {

    super(null, icon);
    this.dialog = dialog;
    this.entry = entry;
  }

  /* (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public final void actionPerformed(ActionEvent e) {

    // Set before accept() so the selection is in place when the modal call returns. The key must
    // be a String.
    dialog.selected = (String) entry.getKey();
    dialog.accept();
  }
}
