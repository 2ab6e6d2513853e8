/*
 * Value listener that copies an image parameter's value into the area editor registered for the
 * parameter's node, clearing the editor's image when the parameter holds no image data.
 */
package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.address.ConfigNode;
import app.model.ValueListener;
import app.ui.editor.AreaEditor;
import app.ui2.ImageData;

import java.awt.image.BufferedImage;

/**
 * Updates a node image when the underlying parameter is changed. 
 *
 */
final class NodeImageUpdater implements ValueListener {
	private ConfigApp app;
	
	NodeImageUpdater(ConfigApp app) { this.app = app; }
	
	public final void accept(ParameterBase param) {
		ConfigNode node = param.getNode();
		// The cast assumes the parameter value is image data; any other value type throws
		// ClassCastException.
		ImageData imageData = (ImageData)param.getValue();
		BufferedImage image = imageData == null ? null : imageData.getImage();
		
		AreaEditor editor = app.areaEditors.getEditor(node);
		editor.setImage(image);
	}
}
