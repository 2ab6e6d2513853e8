package com.jalrerio.knxview.config.model.params;

/**
 * Text parameter. The descriptor's max is the maximum length.
 */
public class ParameterText extends ParameterBase
{
	public ParameterUI instantiateUI() {
		return new TextFieldUI(this);
	}

	protected Object defaultValue() {
		return "";
	}

	/**
	 * Any value is kept as its string; null stays null.
	 */
	protected Object convert(Object value) {
		return value == null ? null : value.toString();
	}
}
