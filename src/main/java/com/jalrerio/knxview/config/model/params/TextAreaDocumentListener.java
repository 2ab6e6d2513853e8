package com.jalrerio.knxview.config.model.params;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Writes the text of the area to the parameter on every edit, except while the editor itself sets
 * the text. While writing, the editor is marked as updating, so the value coming back is not set
 * into the area during its own notification.
 */
final class TextAreaDocumentListener implements DocumentListener
{
	private TextAreaUI owner;

	TextAreaDocumentListener ( TextAreaUI owner ) {
		this.owner = owner;
	}

	public final void insertUpdate ( DocumentEvent ev ) {
		update();
	}

	public final void removeUpdate ( DocumentEvent ev ) {
		update();
	}

	public final void changedUpdate ( DocumentEvent ev ) {
	}

	private void update () {
		if ( !owner.updating ) {
			owner.updating = true;
			try {
				owner.parameter.setValue(owner.textArea.getText());
			} finally {
				owner.updating = false;
			}
		}
	}
}
