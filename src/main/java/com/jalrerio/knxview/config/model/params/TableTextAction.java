package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action labelled with the given text that forwards every invocation to the owner's text action.
 */
final class TableTextAction extends AbstractAction
{
	private TableParameter owner;

	TableTextAction ( TableParameter panel, String text ) {
		super(text);
		this.owner = panel;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		TableParameter.viewSelectedRow(this.owner);
	}
}
