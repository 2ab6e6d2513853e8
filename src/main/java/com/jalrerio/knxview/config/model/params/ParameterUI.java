package com.jalrerio.knxview.config.model.params;

import java.util.List;

import javax.swing.JComponent;

import app.i18n.Messages;

/**
 * Editor of one parameter. It listens to its parameter from construction on, so the value and
 * read-only state fired by ParameterBase.getUI reach it.
 */
public abstract class ParameterUI implements ParameterListener
{
	protected ParameterBase parameter;

	protected ParameterUI(ParameterBase parameter)
	{
		this.parameter = parameter;
		parameter.addListener(this);
	}

	/**
	 * The layout in the editor panel: 0 section header, 1 label and field, 2 label and wide
	 * field, 3 full width on a growing row.
	 */
	public int getKind()
	{
		return 1;
	}

	/**
	 * The translated parameter text, or null without one.
	 */
	public String getLabel()
	{
		String text = parameter.getText();
		return text == null ? null : Messages.getString(text);
	}

	public abstract JComponent getComponent();

	public void setUIValue(Object value)
	{
	}

	public void setUIReadOnly(boolean readOnly)
	{
	}

	public final void onValueChanged(Object value)
	{
		setUIValue(value);
	}

	public final void onReadOnlyChanged(boolean readOnly)
	{
		setUIReadOnly(readOnly);
	}

	public void setOptions(List options)
	{
	}
}
