/*
 * Selection parameter whose only change is showing a NodeSelectUI.
 */
package com.jalrerio.knxview.config.model.params;

/**
 * Tree node selector
 */
public class ParameterNodeSelect extends ParameterSelect
{
	public ParameterUI instantiateUI()
	{
		return new NodeSelectUI(this); 
	}
}
