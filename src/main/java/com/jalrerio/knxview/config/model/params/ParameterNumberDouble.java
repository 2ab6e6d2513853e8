package com.jalrerio.knxview.config.model.params;

/**
 * Parameter for real numbers
 */
class ParameterNumberDouble extends ParameterNumber
{
	/**
	 * Real numbers reuse ParameterNumber and differ only in their editor.
	 */
	public ParameterUI instantiateUI() {
		return new NumberDoubleUI(this); 
	}
}
