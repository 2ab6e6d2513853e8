/*
 * Edits an IP address parameter in a text field, supplying a ConfigurableTextField as the editor;
 * the descriptor argument is not consulted.
 */
package com.jalrerio.knxview.config.model.params;

import app.config.fields.ConfigurableTextField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

final class IpAddressUI extends TextFieldUI
{
	public IpAddressUI ( ParameterIpAddress parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		return new ConfigurableTextField();
	}
}
