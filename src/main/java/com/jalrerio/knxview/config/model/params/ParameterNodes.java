/*
 * Parameter with base behavior only, shown through NodesUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Child nodes parameter
 */
class ParameterNodes extends ParameterBase {
	public ParameterUI instantiateUI() {
		return new NodesUI(this); 
	}
}
