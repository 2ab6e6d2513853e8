/*
 * Shows the children of a linkable node as a table of links, with column titles taken from the
 * descriptor label and every column drawn by a LinkTableRenderer. createModel parses the label and
 * sets starColumn and addressMode, which the popup menu and updateActions then read. Rows map by
 * index to entries of getLinks, so deleteRow unlinks and getNodeAt returns the child at that
 * index. When the node reports a link class, initialize enables dragging rows through a
 * TableRowTransferHandler.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import app.address.ConfigNode;
import app.i18n.Messages;

final class LinksUI extends TableParameterUI
{
	/**
	 * True when the descriptor key is "addresses"; only then does the popup get the set-sending
	 * item and can that action be enabled.
	 */
	boolean addressMode;
	/**
	 * Index of the column whose label began with '*', or -1 when none did; if several do, the last
	 * one wins.
	 */
	int starColumn;

	private Action sendingAction = new SetSendingAction(this,Messages.getString("parameterTable.setSending"));

	public LinksUI(ParameterLinks parameter)
	{
		super(parameter);
	}

	protected final JTable createTable()
	{
		JTable table = super.createTable();

		// create the link renderer
		LinkTableRenderer linkRenderer = new LinkTableRenderer(this);

		// use the link renderer for every column
		TableColumnModel columnModel = table.getColumnModel();
		for ( int i = 0; i < columnModel.getColumnCount(); i++ )
		{
			TableColumn column = columnModel.getColumn(i);
			column.setCellRenderer(linkRenderer);
		}

		return table;
	}

	protected final JPanel createPanel()
	{
		JPanel panel = super.createPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		// The header is added by hand because the table sits directly in the panel; only a scroll
		// pane would show it on its own.
		panel.add(table.getTableHeader(),BorderLayout.NORTH);
		panel.add(table,BorderLayout.CENTER);
		return panel;
	}

	final List getLinks()
	{
		// Without a parameter the table has no links to show.
		if ( parameter == null )
			return Collections.EMPTY_LIST;
		else
			return ((LinkableNode)parameter.getNode()).getChildren();
	}

	protected final JPopupMenu createPopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();

		JMenuItem menuItem = menu.add(viewAction);
		// The view item is bold, matching the action a double click runs.
		menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
		menu.add(new JMenuItem(deleteAction));

		if ( addressMode )
		{
			menu.addSeparator();
			menu.add(new JMenuItem(sendingAction));
		}

		return menu;
	}

	protected final void updateActions()
	{
		int row = table.getSelectedRow();
		boolean hasSelection = table.getSelectedRow() >= 0;
		viewAction.setEnabled(hasSelection);
		// Deletion is allowed only while the selected index is still inside the model.
		deleteAction.setEnabled(hasSelection && row < table.getModel().getRowCount());
		// Row 0 is excluded, so selecting the first link leaves the action disabled even in
		// address mode.
		sendingAction.setEnabled(addressMode && hasSelection && row != 0);
	}

	protected final void deleteRow(int row)
	{
		// Relies on the links list keeping the table's row order, so the row index picks the link
		// to unlink.
		ParameterSource link = (ParameterSource)getLinks().get(row);
		LinkableNode linkable = ((LinkableNode)parameter.getNode());
		linkable.unlink(link);
	}

	protected final ConfigNode getNodeAt(int row)
	{
		return (ConfigNode)getLinks().get(row);
	}

	protected final void initialize()
	{
		LinkableNode linkable = (LinkableNode)parameter.getNode();
		Class clazz = linkable.getLinkClass();
		// Without a link class no transfer handler is set and rows can't be dragged.
		if ( clazz == null )
			return;

		table.setDragEnabled(true);
		table.setTransferHandler(new TableRowTransferHandler(this,clazz));
	}

	protected final TableModel createModel()
	{
		String[] columns = parameter.descriptor.getLabel().split(",");

		// detect the starred column
		starColumn = -1;
		for ( int i = 0; i < columns.length; i++ )
		{
			// The '*' is checked before trimming, so only a star right after the comma marks a
			// column. For the label "Name,*Address" the titles are the translations of Name and
			// Address and starColumn becomes 1.
			if ( columns[i].charAt(0) == '*' )
			{
				columns[i] = columns[i].substring(1);
				starColumn = i;
			}

			addressMode = "addresses".equals(parameter.descriptor.getKey());
			// Each title is trimmed and used as a message key, so spaces around commas don't reach
			// the lookup.
			columns[i] = Messages.getString(columns[i].trim());
		}
		return new LinkTableModel(this,columns);
	}
}
