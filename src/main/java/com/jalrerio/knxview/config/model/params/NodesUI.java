/*
 * Edits a parameter as a table of nodes, with the ConfigNode of each row in column 0.
 * TableParameterUI's constructor builds the model, table and panel through the create hooks and
 * then calls initialize, so these overrides run before this class's own constructor body. Both
 * adding and deleting are split by the parameter's node: address nodes go through the window's
 * address adding and the address list, and other nodes go through the project model.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import app.address.AddressLevel;
import app.address.AddressNode;
import app.address.ConfigNode;
import app.address.ProjectTree;
import app.config.ConfigApp;
import app.i18n.Messages;
import app.model.Section;

/**
 * Parameter editor displaying a table of nodes.
 */
final class NodesUI extends TableParameterUI {

  private Action addAction;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Creates a new nodes parameter editor.
   * 
   * @param  param  the parameter model
   */
  public NodesUI(ParameterNodes param) {
    super(param);

    addAction = new NodeAddAction(this, Messages.getString("parameterNodes.add"));
    setEmptyHint(Messages.getString("parameterNodes.emptyHint"));
  }
  
  // -------------------------------------------------------------------------
  // Rendering
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  protected final JTable createTable() {
    JTable result = super.createTable();
    
    // hide grid lines
    result.setShowGrid(false);
    
    // custom renderer for the node column
    result.getColumnModel().getColumn(0).setCellRenderer(new NodeIconCellRenderer(this));
    
    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected final JPanel createPanel() {
    JPanel result = super.createPanel();
    
    // create inner panel for table header and table
    JPanel container = new JPanel();
    container.setLayout(new BorderLayout());
    // The table sits in a plain panel, not a scroll pane, so its header has to be added by hand or
    // it would not be shown.
    container.add(table.getTableHeader(), BorderLayout.NORTH);
    container.add(table, BorderLayout.CENTER);
    container.setBorder(BorderFactory.createEtchedBorder());
    
    result.add(container, BorderLayout.CENTER);
    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected final JPopupMenu createPopupMenu() {
    JPopupMenu result = new JPopupMenu();
    JMenuItem item;
    item = result.add(viewAction);
    // The bold item marks viewing as the default action, the same one the Enter key runs in the
    // table.
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    result.add(new JMenuItem(addAction));
    result.add(new JMenuItem(deleteAction));
    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected final void updateActions() {

    // adding is checked against the project model for non-address nodes
    ConfigNode node = parameter != null ? parameter.getNode() : null;
    // Without a node, or under an address node, the add action keeps its earlier state. Otherwise
    // the project model's section limits decide whether one more child of the node's child section
    // may be added.
    if (node != null && !(node instanceof AddressNode)) {
      Section context = node.getChildSection();
      ProjectTree model = ConfigApp.getInstance().getProjectModel();
      addAction.setEnabled(model.getSectionLimits().canAdd(context, node));
    }
    
    // getSelectedRow gives -1 without a selection, so delete and view are enabled only while a row
    // is selected.
    int row = table.getSelectedRow();
    boolean valid = row >= 0;
    deleteAction.setEnabled(valid);
    viewAction.setEnabled(valid);
  }
  
  // -------------------------------------------------------------------------
  // Hooks
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void deleteRow(int row) {

    // remove entry
    ConfigNode node = (ConfigNode)table.getValueAt(row, 0);
    // The parameter's node, not the row's node, decides where the row is removed. The table is
    // then repainted to show the removal.
    if (parameter.getNode() instanceof AddressNode)
      ConfigApp.getInstance().getAddressList().removeNode((AddressNode)node);
    else
      ConfigApp.getInstance().getProjectModel().removeSection(node);  
    table.repaint();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void initialize() {
    
    // enable drag & drop
    ConfigNode node = parameter.getNode();
    if (node instanceof AddressNode) {
      AddressLevel level = ((AddressNode)node).getAddressLevel();
      // Rows can be dragged only when the children of this address level are linkable. They are
      // dragged as AddressNode entries through SelectedEntrySource.
      if (level.getChildLevel().isLinkable()) {
        table.setDragEnabled(true);
        table.setTransferHandler(new SelectedEntrySource(this, AddressNode.class));
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final ConfigNode getNodeAt(int row) {
    return (ConfigNode)table.getValueAt(row, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final TableModel createModel() {
    return new NodeChildrenTableModel(this);
  }

  // -------------------------------------------------------------------------
  // Actions
  // -------------------------------------------------------------------------

  /**
   * Adds a new entry to the node of the editor.
   * 
   * @param  editor  the nodes editor
   */
  static void addNode(NodesUI editor) {
    ConfigNode node = editor.parameter.getNode();
    // Under an address node the window adds an address to it, and otherwise the window adds a node
    // to the project.
    if (node instanceof AddressNode)
      ConfigApp.getInstance().getWindow().addAddress((AddressNode)node);
    else
      ConfigApp.getInstance().getWindow().addNodeToProject(node);
    editor.table.repaint();
    // Focus returns to the table so that its Delete and Enter bindings, which act only while the
    // table has focus, work right away.
    editor.table.requestFocusInWindow();
  }
  
}
