/*
 * Text parameter edited through EmailUI, defaulting to a placeholder address when there is no
 * value expression.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Email address parameter
 */
class ParameterEmail extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new EmailUI(this); 
	}

	protected final Object defaultValue() {
		return "name@domain.com"; 
	}
}
