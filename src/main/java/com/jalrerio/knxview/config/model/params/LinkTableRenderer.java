package com.jalrerio.knxview.config.model.params;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * In address mode the first row is the sending address: its starred column is marked with a star
 * and shown in bold.
 */
final class LinkTableRenderer extends DefaultTableCellRenderer
{
	private LinksUI owner;

	LinkTableRenderer ( LinksUI owner ) {
		this.owner = owner;
	}

	public final Component getTableCellRendererComponent ( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column ) {
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		boolean sending = owner.addressMode && row == 0 && column == owner.starColumn;
		if ( sending ) {
			setText("* " + getText());
			setFont(getFont().deriveFont(Font.BOLD));
		}
		return this;
	}
}
