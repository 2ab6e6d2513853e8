package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.model.ValueListener;

/**
 * Keeps the "scenes.editable" variable of the project in step with the parameter. 
 *
 */
final class ScenesEditableUpdater implements ValueListener {
	private ConfigApp app;
	
	ScenesEditableUpdater(ConfigApp app) { this.app = app; }
	
	public final void accept(ParameterBase param) {
		app.projectModel.setVariable("scenes.editable", param.getValue());
	}
}
