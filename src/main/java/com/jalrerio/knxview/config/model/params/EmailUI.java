/*
 * Text field editor for an e-mail parameter; createEditor passes the descriptor's max as the
 * length limit, or -1 when no max is set.
 */
package com.jalrerio.knxview.config.model.params;

import app.config.fields.ConfigurableTextField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

/**
 * E-mail address editor; the descriptor's max limits the length.
 */
final class EmailUI extends TextFieldUI
{
	public EmailUI ( ParameterEmail parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		Double max = descriptor.getMax();
		return new ConfigurableTextField(max != null ? max.intValue() : -1);
	}
}
