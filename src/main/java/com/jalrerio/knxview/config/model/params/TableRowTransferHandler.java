package com.jalrerio.knxview.config.model.params;

import app.ui2.ObjectTransferHandler;

/**
 * Drags the link of the selected row when it is of the link class.
 */
final class TableRowTransferHandler extends ObjectTransferHandler
{
	private LinksUI owner;
	private Class clazz;

	TableRowTransferHandler ( LinksUI owner, Class clazz ) {
		super(clazz);
		this.owner = owner;
		this.clazz = clazz;
	}

	protected final Object getTransferObject () {
		int row = owner.table.getSelectedRow();
		if ( row == -1 )
			return null;
		Object link = owner.getLinks().get(row);
		return clazz.isInstance(link) ? link : null;
	}
}
