/*
 * Boolean parameter shown by BooleanUI, defaulting to false.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterBoolean extends ParameterBase
{
	public ParameterUI instantiateUI()
	{
		return new BooleanUI(this);
	}

	protected final Object defaultValue()
	{
		return Boolean.FALSE;
	}

	protected final Object convert ( Object value ) {
		// Other values are parsed from their text: "TRUE" gives true, "1" gives false.
		return (value instanceof Boolean) ? value : Boolean.valueOf(value.toString());
	}
}
