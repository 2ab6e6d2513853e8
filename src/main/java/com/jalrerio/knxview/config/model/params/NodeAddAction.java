package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a child to the node of the table.
 */
final class NodeAddAction extends AbstractAction
{
	private NodeParameter owner;

	NodeAddAction ( NodeParameter owner, String text ) {
		super(text);
		this.owner = owner;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		NodeParameter.addNode(owner);
	}
}
