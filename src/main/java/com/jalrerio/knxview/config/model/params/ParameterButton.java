package com.jalrerio.knxview.config.model.params;

/**
 * Button parameter
 */
public class ParameterButton extends ParameterBase {
	/**
	 * Buttons use the generic ParameterEditor. The value stays null unless an expression sets it.
	 */
	protected ParameterUI instantiateUI() {
		return new ParameterEditor(this); 
	}
}
