package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

/**
 * A label starts a section of the form under its text.
 */
final class LabelUI extends ParameterUI
{
	public LabelUI ( ParameterLabel parameter ) {
		super(parameter);
	}

	public final int getKind() {
		return 0;
	}

	public final JComponent getComponent() {
		return null;
	}
}
