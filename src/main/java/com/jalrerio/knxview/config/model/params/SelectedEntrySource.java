/*
 * Drag source for the owner's table that offers the selected row's first-column value only when it
 * is a linkable AddressNode; with no selection, or any other value, it returns null.
 */
package com.jalrerio.knxview.config.model.params;

import app.address.AddressNode;
import app.ui2.ObjectTransferHandler;

final class SelectedEntrySource extends ObjectTransferHandler
{
	private NodesUI owner;

	SelectedEntrySource ( NodesUI owner, Class clazz ) {
		super (clazz);
		this.owner = owner;
	}

	protected final Object getTransferObject () {
		int row = this.owner.table.getSelectedRow();
		if ( row == -1 )
			return null;

		Object selected = this.owner.table.getValueAt(row, 0);
		if ( selected instanceof AddressNode &&
			((AddressNode)selected).isLinkable() ) {
			return selected;
		} else {
			return null;
		}
	}
}
