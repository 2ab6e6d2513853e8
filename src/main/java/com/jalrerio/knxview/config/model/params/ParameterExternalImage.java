/*
 * Image parameter that watches the project's "platform" variable under the property "layout". On
 * that change it clears its value and has its ExternalImageUI refresh the layout, passing every
 * other property to the base handling.
 */
package com.jalrerio.knxview.config.model.params;

import app.address.ProjectTree;
import app.address.ConfigNode;
import app.config.ConfigApp;

/**
 * External image parameter
 */
public class ParameterExternalImage extends ParameterBase {
	protected final void registerListeners() {
		ProjectTree projectModel = ConfigApp.getInstance().getProjectModel();
		projectModel.watchVariable("platform",this,"layout");
	}
	
	public ParameterUI instantiateUI() {
		return new ExternalImageUI(this); 
	}
	
	public void notifyVariableChange(ConfigNode changedNode,String key,String property) {
		if ( "layout".equals(property) ) {
			// The value is cleared before the refresh; getUI creates the UI if it doesn't exist
			// yet.
			setValue(null);
			((ExternalImageUI)getUI()).refreshLayout();
		} else {
			super.notifyVariableChange(changedNode,key,property);
		}
	}
}
