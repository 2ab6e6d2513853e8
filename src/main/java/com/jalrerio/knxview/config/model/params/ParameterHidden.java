/*
 * Parameter with base behavior only, shown through HiddenUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Hidden parameter
 */
public class ParameterHidden extends ParameterBase {
	protected ParameterUI instantiateUI() {
		return new HiddenUI(this); 
	}

}
