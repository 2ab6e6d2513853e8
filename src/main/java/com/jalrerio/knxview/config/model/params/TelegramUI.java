package com.jalrerio.knxview.config.model.params;

import java.util.List;

import app.config.fields.DptEditorField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

/**
 * Telegram value editor fitted to the datapoint type of the parameter's node.
 */
final class TelegramUI extends TextFieldUI
{
	public TelegramUI ( ParameterTelegram parameter ) {
		super(parameter);
	}

	protected final FormatterTextField createEditor(Parameter descriptor)
	{
		DptEditorField field = new DptEditorField(true, true);
		int type = ((ParameterTelegram)parameter).getEditorType();
		if ( type != -1 )
			field.setType(type);
		return field;
	}

	/**
	 * Fired when the node's datapoint type changes.
	 */
	public final void setOptions(List options)
	{
		int type = ((ParameterTelegram)parameter).getEditorType();
		if ( type != -1 )
			((DptEditorField)component).setType(type);
	}
}
