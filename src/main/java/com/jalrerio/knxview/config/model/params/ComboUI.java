/*
 * Shows a parameter as a combo box backed by a ParameterComboModel bound to that parameter.
 * Subclasses can change the cell renderer and the visible row count through the two protected
 * hooks, which the constructor calls while building the box.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

import app.ui.ParameterComboModel;

class ComboUI extends ParameterUI 
{
	private JComboBox			combo;
	private ParameterComboModel	model;

	public ComboUI(ParameterBase parameter)
	{
		super(parameter);
		model = new ParameterComboModel();
		model.setParameter(parameter);

		combo = new JComboBox();
		combo.setRenderer(createRenderer());
		combo.setMaximumRowCount(getMaxRowCount());
		combo.setModel(model);
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected int getMaxRowCount()
	{
		return 15;
	}
	
	protected ListCellRenderer createRenderer()
	{
		return new NamedListCellRenderer(this);
	}

	public final JComponent getComponent()
	{
		return combo;
	}

	public final void setUIReadOnly(boolean readOnly)
	{
		combo.setEnabled(!readOnly);
	}
}
