package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

/**
 * A hidden parameter adds nothing to the form.
 */
final class HiddenUI extends ParameterUI
{
	public HiddenUI ( ParameterHidden parameter ) {
		super(parameter);
	}

	public final int getKind() {
		return -1;
	}

	public final JComponent getComponent() {
		return null;
	}
}
