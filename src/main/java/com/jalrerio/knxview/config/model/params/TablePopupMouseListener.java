/*
 * Mouse handling for a parameter table: a double click views the selected row, and a popup trigger
 * selects the row under the pointer, or clears the selection off the rows, before showing the
 * owner's popup menu.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.MouseEvent;

import app.ui.TreeMouseAdapter;

final class TablePopupMouseListener extends TreeMouseAdapter
{
	private TableParameterUI owner;

	TablePopupMouseListener ( TableParameterUI panel ) {
		this.owner = panel;
	}

	protected final void onDoubleClick ( MouseEvent ev ) {
		TableParameterUI.viewSelectedRow(this.owner);
	}

	protected final void onPopupTrigger ( MouseEvent ev ) {
		int row = this.owner.table.rowAtPoint(ev.getPoint());
		if ( row >= 0 )
			this.owner.table.setRowSelectionInterval(row,row);
		else
			this.owner.table.clearSelection();

		// The menu is built once and reused; the actions are updated on every show to match the
		// new selection.
		if ( this.owner.popupMenu == null )
			this.owner.popupMenu = this.owner.createPopupMenu();

		this.owner.updateActions();
		this.owner.popupMenu.show(ev.getComponent(),ev.getX(),ev.getY());
	}
}
