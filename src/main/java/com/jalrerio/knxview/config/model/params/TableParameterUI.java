package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import app.address.ConfigNode;
import app.config.ConfigApp;
import app.i18n.Messages;
import app.ui.Dialogs;
import app.ui.Icons;

/**
 * Base class for parameter editors containing a table.
 */
public abstract class TableParameterUI extends ParameterUI {

  private JPanel panel;
  protected JTable table;
  private TableModel model;

  protected JPopupMenu popupMenu;
  String emptyHint;

  protected Action deleteAction;
  protected Action viewAction;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Creates a new table editor of the specified parameter.
   * 
   * @param  parameter  the parameter model
   */
  public TableParameterUI(ParameterBase parameter) {
    super(parameter);
    
    deleteAction = new DeleteRowAction(this, Messages.getString("parameterTable.delete"), Icons.deleteIcon);
    viewAction = new ViewRowAction(this, Messages.getString("parameterTable.view"));
    
    this.model = createModel();
    table = createTable();
    panel = createPanel();
    
    initialize();
  }

  // -------------------------------------------------------------------------
  // Service methods
  // -------------------------------------------------------------------------

  /**
   * Sets the empty table hint.
   * 
   * @param  text  the text to be displayed
   */
  protected final void setEmptyHint(String text) {
    emptyHint = text;
    table.repaint();
  }

  // -------------------------------------------------------------------------
  // Rendering
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final JComponent getComponent() {
    return panel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getKind() {
    return 3;
  }

  /**
   * Create the panel containing the parameter components.
   * 
   * @return  the panel
   */
  protected JPanel createPanel() {
    JPanel result = new JPanel();
    result.setLayout(new BorderLayout());
    return result;
  }

  /**
   * Creates the table to be displayed.
   * 
   * @return  a table component
   */
  protected JTable createTable() {
    JTable result = new PlaceholderTable(this, model);
    result.setFillsViewportHeight(true);
    result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // increase table row height slightly
    result.setRowHeight(result.getRowHeight() + 2);
    
    // disable table header re-ordering
    result.getTableHeader().setReorderingAllowed(false);

    // add listener for popup menu
    result.addMouseListener(new TablePopupMouseListener(this));
    result.getSelectionModel().addListSelectionListener(new SelectionListener(this));
    
    // add table keyboard actions
    InputMap inputMap = result.getInputMap();
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "view");

    ActionMap actionMap = result.getActionMap();
    actionMap.put("delete", deleteAction);
    actionMap.put("view", viewAction);
    
    return result;
  }
  
  /**
   * Initializes the table contents.
   */
  protected abstract void initialize();
  
  /**
   * Creates the table model.
   * 
   * @return  the table model
   */
  protected abstract TableModel createModel();
  
  /**
   * Returns the node specified by the provided table row index.
   * 
   * @param   row  the row index
   * @return  the node at the specified row
   */
  protected abstract ConfigNode getNodeAt(int row);

  /**
   * Deletes the specified table row.
   * 
   * @param  row  the row to be deleted
   */
  protected abstract void deleteRow(int row);
  
  /**
   * Creates the table popup menu.
   * 
   * @return  a menu component
   */
  protected abstract JPopupMenu createPopupMenu();
  
  /**
   * Update table actions states.
   */
  protected abstract void updateActions();

  // -------------------------------------------------------------------------
  // Actions
  // -------------------------------------------------------------------------

  /**
   * Deletes the selected row after confirmation by the user.
   * 
   * @param  editor  the table editor
   */
  static void deleteSelectedRow(TableParameterUI editor) {
    int row = editor.table.getSelectedRow();
    if (row >= 0 && Dialogs.confirmOkCancel(ConfigApp.getInstance().getWindow(), Messages.getString("item.confirmDelete"))) {
      editor.deleteRow(row);
      editor.table.requestFocusInWindow();

      // keep the last row selected when the removed row was at the end
      int rowCount = editor.table.getModel().getRowCount();
      if (row >= rowCount) {
        ListSelectionModel selection = editor.table.getSelectionModel();
        selection.clearSelection();
        if (rowCount > 0)
          selection.addSelectionInterval(rowCount - 1, rowCount - 1);
      }
    }
  }

  /**
   * Shows the node of the selected row.
   * 
   * @param  editor  the table editor
   */
  static void viewSelectedRow(TableParameterUI editor) {
    int row = editor.table.getSelectedRow();
    if (row >= 0)
      ConfigApp.getInstance().showNode(editor.getNodeAt(row));
  }

}
