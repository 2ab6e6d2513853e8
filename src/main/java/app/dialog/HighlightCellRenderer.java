package app.dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a row in red when the value in column 1 exceeds the value in column 2
 */
final class HighlightCellRenderer extends DefaultTableCellRenderer {

  /* (non-Javadoc)
   * 
   * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int) */
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    // Passes false for selected and focus, so cells never show selection or focus styling.
    super.getTableCellRendererComponent(table, value, false, false, row, column);

    // Columns 1 and 2 must hold Integer values in every row, or the cast fails.
    setForeground(((Integer) table.getValueAt(row, 1)) > ((Integer) table.getValueAt(row, 2)) ? Color.red : table.getForeground());

    setHorizontalAlignment((column == 0) ? SwingConstants.LEFT : SwingConstants.CENTER);
    return this;
  }

}
