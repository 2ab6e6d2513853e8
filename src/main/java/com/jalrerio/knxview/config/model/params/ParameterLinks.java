/*
 * Parameter with base behavior only, shown through a LinksUI table.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Links table parameter
 */
public class ParameterLinks extends ParameterBase {
	public ParameterUI instantiateUI() {
		return new LinksUI(this); 
	}
}
