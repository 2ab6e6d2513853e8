package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.AbstractTableModel;

import app.address.GroupObject;

/**
 * Makes the address of the selected row the sending address of the group object: it moves to the
 * first row.
 */
final class SetSendingAction extends AbstractAction
{
	private LinksUI owner;

	SetSendingAction ( LinksUI owner, String text ) {
		super(text);
		this.owner = owner;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		int row = owner.table.getSelectedRow();
		if ( row > 0 ) {
			((GroupObject)owner.parameter.getNode()).moveToFront(row);
			((AbstractTableModel)owner.table.getModel()).fireTableDataChanged();
			owner.table.setRowSelectionInterval(0,0);
		}
	}
}
