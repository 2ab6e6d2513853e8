/*
 * Parameter with base behavior only, shown through IconUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Icon parameter
 */
public class ParameterIcon extends ParameterBase
{
	public ParameterUI instantiateUI()
	{
		return new IconUI(this);
	}
}
