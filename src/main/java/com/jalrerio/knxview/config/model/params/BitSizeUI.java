package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.address.DataSize;

/**
 * Shows the data size of a group object; it cannot be edited.
 */
final class BitSizeUI extends ParameterUI
{
	private JLabel label = new JLabel();

	public BitSizeUI ( ParameterBitSize parameter ) {
		super(parameter);
	}

	public final JComponent getComponent() {
		return label;
	}

	public final void setUIValue(Object value) {
		label.setText(value == null ? "" : ((DataSize)value).getId());
	}
}
