package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are the links of the node: the first column shows a link's title, the second its hint.
 */
final class LinkTableModel extends AbstractTableModel
{
	private LinksUI owner;
	private String[] columns;

	LinkTableModel ( LinksUI owner, String[] columns ) {
		this.owner = owner;
		this.columns = columns;
	}

	public final String getColumnName(int column) {
		return columns[column];
	}

	public final int getColumnCount() {
		return columns.length;
	}

	public final int getRowCount() {
		return owner.getLinks().size();
	}

	public final Object getValueAt(int rowIndex, int columnIndex) {
		ParameterSource link = (ParameterSource)owner.getLinks().get(rowIndex);
		return columnIndex == 0 ? link.getTitle() : link.getHint();
	}
}
