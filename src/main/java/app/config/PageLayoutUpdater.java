/*
 * Fits the child slots of a page to the count and kind that its layout value asks for. It removes
 * the slots that no longer fit and then appends new sections from the model loader. On a page
 * already in the project tree, both steps go through the project tree model; a detached page has
 * its child list edited directly.
 */
package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.address.ConfigNode;
import app.model.ValueListener;

/**
 * Gives a page the component slots of its layout. 
 *
 */
final class PageLayoutUpdater implements ValueListener {
	private static final String HVAC = "componentId.hvac";
	private static final String UNDEFINED = "componentId.undefined";

	private ConfigApp app;
	
	PageLayoutUpdater(ConfigApp app) { this.app = app; }
	
	/**
	 * "RxC" gives R*C slots, "hvac" one hvac component, any other layout none. Slots that stay
	 * keep their components.
	 */
	public final void accept(ParameterBase param) {
		ConfigNode page = param.getNode();
		String layout = (String)param.getValue();
		boolean hvac = "hvac".equals(layout);
		int slots = hvac ? 1 : 0;
		// For example, "3x2" gives 6 slots and "hvac" gives 1.
		if (layout != null && layout.matches("\\d+x\\d+")) {
			String[] size = layout.split("x");
			slots = Integer.parseInt(size[0]) * Integer.parseInt(size[1]);
		}
		boolean attached = page.getParent() != null;
		// Walking from the end keeps the indexes of children not yet visited valid as children are
		// removed.
		for (int i = page.getChildCount() - 1; i >= 0; i--) {
			ConfigNode slot = (ConfigNode)page.getChildAt(i);
			// A slot goes when it lies past the new count or its kind is wrong, such as an hvac
			// component on a grid page.
			if (i >= slots || hvac != HVAC.equals(slot.getKey())) {
				if (attached) {
					app.projectModel.removeSection(slot);
				}
				else {
					page.remove(i);
				}
			}
		}
		while (page.getChildCount() < slots) {
			ConfigNode slot = app.loader.getSectionModel(hvac ? HVAC : UNDEFINED);
			if (attached) {
				app.projectModel.insertNode(page, slot, page.getChildCount());
			}
			else {
				page.add(slot);
			}
		}
	}
}
