package com.jalrerio.knxview.config.model.params;

import app.config.fields.DoubleField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

/**
 * Real number editor limited to the descriptor's min and max. An optional number may be empty.
 */
final class NumberDoubleUI extends TextFieldUI
{
	public NumberDoubleUI ( ParameterNumberDouble parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		Double min = descriptor.getMin();
		Double max = descriptor.getMax();
		DoubleField field = new DoubleField();
		field.setRange(min != null ? min.doubleValue() : -Double.MAX_VALUE, max != null ? max.doubleValue() : Double.MAX_VALUE);
		field.setAllowEmpty(descriptor.isOptional());
		return field;
	}
}
