package com.jalrerio.knxview.config.model.params;

/**
 * Password control
 */
class ParameterPassword extends ParameterText
{
	/**
	 * Keeps ParameterText's value handling with a password editor.
	 */
	public ParameterBase2 instantiateUI() {
		return new PasswordUI(this); 
	}
}
