/*
 * Text parameter whose only change is showing a PasswordUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Password control
 */
class ParameterPassword extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new PasswordUI(this); 
	}
}
