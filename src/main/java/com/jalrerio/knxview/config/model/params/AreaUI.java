/*
 * Supplies the area editor as the UI of an area parameter, creating it on first request and
 * pushing the parameter's value into it as the selected area on commit.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import app.address.ConfigNode;
import app.ui.area.Area;
import app.config.ConfigApp;
import app.ui.editor.AreaEditor;

public final class AreaUI extends ParameterUI
{
	private AreaEditor component;

	public AreaUI(ParameterArea parameter)
	{
		super(parameter);
	}

	public final JComponent getComponent()
	{
		if ( component == null )
		{
			// The editor is looked up once, keyed by the parent of the parameter's node, then
			// cached in component.
			ConfigNode grandParent = (ConfigNode)parameter.getNode().getParent();
			component = ConfigApp.getInstance().getAreaEditors().getEditor(grandParent);
		}
		return component;
	}

	public final void commitValue()
	{
		AreaEditor editor = (AreaEditor)getComponent();
		// Needs the parameter's value to be an Area, or the cast fails.
		editor.setSelectedArea((Area)parameter.value);
	}

	public final int getKind()
	{
		return 2;
	}
}
