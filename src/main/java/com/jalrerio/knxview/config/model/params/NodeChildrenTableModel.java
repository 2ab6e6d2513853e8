/*
 * Presents the children of the owner's parameter node as a single-column table titled with the
 * translated "generic.name" message, each cell holding the child node itself; with no parameter
 * the table is empty and cells are null.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

import app.i18n.Messages;

final class NodeChildrenTableModel extends AbstractTableModel
{
	private NodesUI owner;

	NodeChildrenTableModel ( NodesUI owner ) {
		this.owner = owner;
	}

	public final String getColumnName(int column) {
		return Messages.getString("generic.name");
	}

	public final int getColumnCount() {
		return 1;
	}

	public final int getRowCount() {
		return this.owner.parameter == null
			? 0
			: this.owner.parameter.getNode().getChildCount();
	}

	public final Object getValueAt(int rowIndex, int columnIndex) {
		return this.owner.parameter == null
			? null
			: this.owner.parameter.getNode().getChildAt(rowIndex);
	}
}
