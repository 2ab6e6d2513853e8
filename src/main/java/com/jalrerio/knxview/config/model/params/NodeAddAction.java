package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a child to the node of the table.
 */
final class NodeAddAction extends AbstractAction
{
	private NodesUI owner;

	NodeAddAction ( NodesUI owner, String text ) {
		super(text);
		this.owner = owner;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		NodesUI.addNode(owner);
	}
}
