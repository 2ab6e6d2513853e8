package com.jalrerio.knxview.config.model.params;

import javax.swing.JButton;
import javax.swing.JComponent;

import app.i18n.Messages;

/**
 * A button labelled with the parameter's text. A click runs the parameter's trigger.
 */
final class ButtonUI extends ParameterUI
{
	private JButton button;

	public ButtonUI ( ParameterButton parameter ) {
		super(parameter);
		button = new JButton(Messages.getString(parameter.getText()));
		button.addActionListener(new RunTriggerListener(this));
	}

	/**
	 * The text is on the button, so the row has no label.
	 */
	public final String getLabel() {
		return null;
	}

	public final JComponent getComponent() {
		return button;
	}

	public final void setUIReadOnly(boolean readOnly) {
		button.setEnabled(!readOnly);
	}
}
