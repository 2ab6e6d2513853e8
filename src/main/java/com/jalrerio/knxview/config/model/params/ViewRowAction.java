package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action labelled with the given text that shows the node of the selected row of the owner's table.
 */
final class ViewRowAction extends AbstractAction
{
	private TableParameterUI owner;

	ViewRowAction ( TableParameterUI panel, String text ) {
		super(text);
		this.owner = panel;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		TableParameterUI.viewSelectedRow(this.owner);
	}
}
