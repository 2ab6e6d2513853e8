package com.jalrerio.knxview.config.model.params;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the table actions when the list selection changes
 */
final class SelectionListener implements ListSelectionListener
{
	private TableParameterUI owner;

	SelectionListener ( TableParameterUI owner ) {
		this.owner = owner;
	}

	/**
	 * Every selection event, including those still adjusting, refreshes the owner's actions.
	 */
	public final void valueChanged ( ListSelectionEvent ev ) {
		this.owner.updateActions();
	}
}
