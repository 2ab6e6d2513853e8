/*
 * Area parameter shown through AreaUI, defaulting to a fresh StyledArea when there is no value
 * expression.
 */
package com.jalrerio.knxview.config.model.params;

import app.ui.editor.StyledArea;

/**
 * Area parameter
 */
public class ParameterArea extends ParameterBase
{
	public ParameterUI instantiateUI() {
		return new AreaUI(this); 
	}

	@Override
	protected final Object defaultValue() {
		return new StyledArea(); 
	}
}
