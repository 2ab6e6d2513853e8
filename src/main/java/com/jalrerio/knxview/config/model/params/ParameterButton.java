package com.jalrerio.knxview.config.model.params;

/**
 * Button parameter
 */
public class ParameterButton extends ParameterBase {
	/**
	 * Buttons use ButtonUI. The value stays null unless an expression sets it.
	 */
	protected ParameterUI instantiateUI() {
		return new ButtonUI(this); 
	}
}
