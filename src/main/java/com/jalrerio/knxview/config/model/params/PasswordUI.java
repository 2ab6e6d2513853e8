/*
 * Edits a password in a JPasswordField and writes each insertion or removal in its document
 * straight to the parameter as a String. The shared updating flag stops the loop between the two
 * directions. A value that comes back while the field is being written is not set into it, and
 * document events caused by setting a value are not written back.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Password editor. Every edit is written to the parameter; the value coming back is not set into
 * the field while it is being edited.
 */
final class PasswordUI extends ParameterUI implements DocumentListener
{
	private JPasswordField field;
	private boolean updating;

	public PasswordUI ( ParameterPassword parameter ) {
		super(parameter);
		field = new JPasswordField(20);
		field.getDocument().addDocumentListener(this);
	}

	public final JComponent getComponent() {
		return field;
	}

	public final void setUIValue(Object value) {
		if ( updating )
			return;
		updating = true;
		try {
			field.setText((String)value);
		} finally {
			updating = false;
		}
	}

	public final void setUIReadOnly(boolean readOnly) {
		field.setEnabled(!readOnly);
	}

	public final void insertUpdate(DocumentEvent ev) {
		update();
	}

	public final void removeUpdate(DocumentEvent ev) {
		update();
	}

	public final void changedUpdate(DocumentEvent ev) {
	}

	private void update() {
		// setText fires a removal and an insertion event, and without this check each one would
		// write a partial value back to the parameter.
		if ( updating )
			return;
		updating = true;
		try {
			parameter.setValue(new String(field.getPassword()));
		} finally {
			updating = false;
		}
	}
}
