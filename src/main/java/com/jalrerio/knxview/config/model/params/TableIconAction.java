package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action with text and icon that forwards every invocation to the owner's icon action.
 */
final class TableIconAction extends AbstractAction
{
	private TableParameter owner;

	TableIconAction ( TableParameter panel, String text, Icon icon ) {
		super(text,icon);
		this.owner = panel;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		TableParameter.deleteSelectedRow(this.owner);
	}
}
