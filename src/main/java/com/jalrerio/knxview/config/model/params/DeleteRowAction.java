package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action with text and icon that deletes the selected row of the owner's table after confirmation.
 */
final class DeleteRowAction extends AbstractAction
{
	private TableParameterUI owner;

	DeleteRowAction ( TableParameterUI panel, String text, Icon icon ) {
		super(text,icon);
		this.owner = panel;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		TableParameterUI.deleteSelectedRow(this.owner);
	}
}
