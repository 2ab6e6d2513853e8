package com.jalrerio.knxview.config.model.params;

import app.config.fields.ConfigurableTextField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

/**
 * Phone number editor: a '+' and digits, stored without the '+'. An optional number may be empty.
 */
final class PhoneUI extends TextFieldUI
{
	public PhoneUI ( ParameterPhone parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		Double max = descriptor.getMax();
		return new ConfigurableTextField(descriptor.isOptional(), true, max != null ? max.intValue() : Integer.MAX_VALUE);
	}
}
