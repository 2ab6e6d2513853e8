/*
 * Draws table cells with the default text rendering plus the section icon of the node in the cell;
 * the owner argument is ignored.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import app.address.ConfigNode;
import app.ui.Icons;

final class NodeIconCellRenderer extends DefaultTableCellRenderer
{
	NodeIconCellRenderer ( NodesUI owner ) {
	}

	public final Component getTableCellRendererComponent
			( JTable table, Object value, boolean isSelected,
			  boolean hasFocus, int row, int column ) {
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		// Non-null values must be ConfigNode or the cast fails; null cells get no icon.
		ConfigNode node = (ConfigNode) value;
		setIcon(node == null ? null : Icons.sectionIcon(node));
		return this;
	}
}
