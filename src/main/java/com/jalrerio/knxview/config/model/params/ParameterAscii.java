/*
 * Text parameter edited through AsciiUI, inheriting everything else from ParameterText.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * ASCII text parameter
 */
class ParameterAscii extends ParameterText
{
	public ParameterUI instantiateUI() {
		return new AsciiUI(this); 
	}
}
