package com.jalrerio.knxview.config.model.params;

import java.util.GregorianCalendar;

import app.address.ConfigNode;
import app.config.fields.DptEditorField;

/**
 * A telegram value whose editor follows the node's "dpt" and "format" parameters.
 */
public class ParameterTelegram extends ParameterBase
{
	/**
	 * A change of the node's datapoint type resets the value and refits the editor.
	 */
	protected final void registerListeners() {
		node.addVariableListener("dpt",this,"dpt");
		node.addVariableListener("format",this,"dpt");
	}

	public void notifyVariableChange(ConfigNode changedNode,String key,String property) {
		// the editor is refitted first, so it never formats a value of the new type with the old
		// formatter
		if ( "dpt".equals(property) ) {
			setOptions(null);
			setValue(defaultValue());
		} else {
			super.notifyVariableChange(changedNode,key,property);
		}
	}

	public ParameterUI instantiateUI() {
		return new TelegramUI(this);
	}

	/**
	 * The starting value of the editor type: text for DPT4 and DPT16, a date for DPT10 and DPT11, a
	 * decimal for the unbounded and float types, else the whole number 0.
	 */
	protected Object defaultValue() {
		switch ( getEditorType() ) {
		case 4:
			return " ";
		case 5:
			return "";
		case 6:
		case 7:
			return new GregorianCalendar(2001,0,1).getTime();
		case 3:
		case 14:
		case 17:
			return Double.valueOf(0);
		default:
			return Long.valueOf(0);
		}
	}

	/**
	 * The DptEditorField type id of the node's datapoint type and format, -1 when unknown.
	 */
	public int getEditorType() {
		Integer type = DptEditorField.lookupTypeId((String)node.getParamValue("dpt"),(String)node.getParamValue("format"),true);
		return type == null ? -1 : type.intValue();
	}
}
