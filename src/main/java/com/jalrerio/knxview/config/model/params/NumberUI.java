package com.jalrerio.knxview.config.model.params;

import app.config.fields.FormatterTextField;
import app.config.fields.LongField;
import app.model.Parameter;

/**
 * Whole number editor limited to the descriptor's min and max. An optional number may be empty.
 */
final class NumberUI extends TextFieldUI
{
	public NumberUI ( ParameterNumber parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		Double min = descriptor.getMin();
		Double max = descriptor.getMax();
		LongField field = new LongField();
		field.setRange(min != null ? min.intValue() : Integer.MIN_VALUE, max != null ? max.intValue() : Integer.MAX_VALUE);
		field.setAllowEmpty(descriptor.isOptional());
		return field;
	}
}
