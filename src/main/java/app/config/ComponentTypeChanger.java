package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.address.ConfigNode;
import app.model.ValueListener;

/**
 * Replaces a component whose type is set to another component section by a new node of that
 * section, in the same slot.
 *
 */
final class ComponentTypeChanger implements ValueListener {
	private ConfigApp app;
	
	ComponentTypeChanger(ConfigApp app) { this.app = app; }
	
	/**
	 * A node being built (no parent yet) is left alone.
	 */
	public final void accept(ParameterBase param) {
		ConfigNode node = param.getNode();
		String type = (String)param.getValue();
		if (node.getParent() != null && type != null && !type.equals(node.getKey())) {
			app.projectModel.replaceNode(node, app.loader.getSectionModel(type));
		}
	}
}
