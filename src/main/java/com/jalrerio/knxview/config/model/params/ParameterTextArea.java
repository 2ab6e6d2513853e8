/*
 * Text parameter edited in a multi-line TextAreaUI instead of a text field.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Multi-line text parameter
 */
public class ParameterTextArea extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new TextAreaUI(this);
	}
}
