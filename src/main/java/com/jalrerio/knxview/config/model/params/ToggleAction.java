/*
 * Copies the check box selection of a BooleanUI into that owner's parameter as a Boolean whenever
 * the action fires.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Writes the check box state to the parameter.
 */
final class ToggleAction extends AbstractAction
{
	private BooleanUI owner;

	ToggleAction ( BooleanUI owner ) {
		this.owner = owner;
	}

	public final void actionPerformed ( ActionEvent ev ) {
		// The box is read when the event arrives, so the parameter receives the current selection.
		owner.parameter.setValue(Boolean.valueOf(owner.checkBox.isSelected()));
	}
}
