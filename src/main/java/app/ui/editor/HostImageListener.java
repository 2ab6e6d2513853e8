/*
 * Receives the image panel's change callbacks and refreshes the owning editor: any point change
 * updates the counter and point buttons, and a view change updates the zoom buttons.
 */
package app.ui.editor;

import app.ui.area.ImageListener;

final class HostImageListener implements ImageListener {

	private AreaEditor owner;


	HostImageListener(AreaEditor owner) {
		this.owner = owner;
	}

	public final void onPointAdded() {
		owner.updateButtons();
	}

	public final void onPointRemoved() {
		owner.updateButtons();
	}

	public final void onPointMoved() {
		owner.updateButtons();
	}

	public final void onViewChanged() {
		owner.updateZoomButtons();
	}
}
