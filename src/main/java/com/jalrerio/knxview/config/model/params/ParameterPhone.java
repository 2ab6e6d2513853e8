/*
 * Text parameter whose only change is showing a PhoneUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Phone number parameter
 */
class ParameterPhone extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new PhoneUI(this); 
	}

}
