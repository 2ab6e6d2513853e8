package app.dialog;

import app.i18n.Messages;
import app.ui.IndexedMapHolder;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows one button per map entry; the key of the clicked entry becomes the selection
 */
public final class ChooserDialog extends BaseDialog {

  /**
   * Stays null when the dialog is cancelled or closed without clicking a button.
   */
  String selected = null;

  public final String getSelected() {

    return selected;
  }

  public ChooserDialog(JFrame owner, IndexedMapHolder holder) {

    super(owner, Messages.getString("chooser.dialog.title"));

    bindCancelKey();
    setResizable(false);

    // Zero rows with holder.getColumns() columns, so rows are added as buttons fill the grid.
    JPanel panel = new JPanel(new GridLayout(0, holder.getColumns(), 5, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 16, 4));

    JButton btn;

    Insets m = new Insets(4, 8, 4, 8);

    // Each map key must be a String and each value an Icon for the casts to succeed.
    for (Map.Entry entry : (Set<Map.Entry>) holder.getMap().entrySet()) {
      btn = new JButton(new ChooserAction(this, null, (Icon) entry.getValue(), entry));
      btn.setMargin(m);
      panel.add(btn);
    }

    getContentPane().add(panel);
  }
}
