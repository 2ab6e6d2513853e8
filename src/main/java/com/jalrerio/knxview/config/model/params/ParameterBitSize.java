/*
 * Parameter with no default or conversion of its own, shown through BitSizeUI.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterBitSize extends ParameterBase {
	public ParameterUI instantiateUI() {
		return new BitSizeUI(this); 
	}
}
