/*
 * Table model that reports every cell as not editable, so table cells cannot be edited in place.
 */
package app.dialog;

import javax.swing.table.DefaultTableModel;

final class NonEditableTableModel extends DefaultTableModel {

  NonEditableTableModel(ResourceMonitorDialog dialog) {
  }

  @Override
  public final boolean isCellEditable(int row, int col) { return false; }
}
