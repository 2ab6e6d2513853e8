/*
 * Selection parameter whose only change is showing a LayoutSelectUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Layout selector
 */
class ParameterLayoutSelect extends ParameterSelect {
	public ParameterUI instantiateUI() {
		return new LayoutSelectUI(this); 
	}
}
