package com.jalrerio.knxview.config.model.params;

/**
 * Button parameter
 */
public class ParameterButton extends ParameterBase {
	/**
	 * Buttons use the generic ParameterEditor. The value stays null unless an expression sets it.
	 */
	protected ParameterBase2 instantiateUI() {
		return new ParameterEditor(this); 
	}
}
