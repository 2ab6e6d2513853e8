package com.jalrerio.knxview.config.model.params;

/**
 * Parameter IP address
 */
class ParameterIpAddress extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new IpAddressUI(this); 
	}

	/**
	 * Used as the value when the descriptor has no value expression.
	 */
	protected final Object defaultValue() {
		return "0.0.0.0"; 
	}
}
