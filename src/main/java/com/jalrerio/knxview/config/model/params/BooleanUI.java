/*
 * Shows a boolean parameter as a check box driven by a toggle action, mirrors values into its
 * selected state and disables it while read-only.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

final class BooleanUI extends ParameterUI
{
	JCheckBox checkBox;
	private Action toggleAction = new ToggleAction(this);

	public BooleanUI(ParameterBoolean parameter)
	{
		super(parameter);
		checkBox = new JCheckBox(toggleAction);
	}

	public final JComponent getComponent()
	{
		return checkBox;
	}

	public final void setUIValue(Object value)
	{
		// A null or non-Boolean value fails here.
		checkBox.setSelected(((Boolean)value).booleanValue());
	}

	public final void setUIReadOnly(boolean readOnly)
	{
		checkBox.setEnabled(!readOnly);
	}
}
