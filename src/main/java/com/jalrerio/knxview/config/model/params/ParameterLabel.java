/*
 * Parameter with base behavior only, shown through LabelUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Label parameter
 */
public class ParameterLabel extends ParameterBase {
	protected ParameterUI instantiateUI() {
		return new LabelUI(this); 
	}

}
