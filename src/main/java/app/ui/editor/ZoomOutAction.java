/*
 * Zoom-out button action. It steps the panel's zoom by -1 and then re-evaluates both zoom buttons,
 * so zoom-out turns off at startingZoom.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ZoomOutAction extends AbstractAction {

	private AreaEditor owner;


	ZoomOutAction(AreaEditor owner, String text, Icon icon) {
		super(text, icon);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.imagePanel.zoom(-1);
		owner.updateZoomButtons();
	}
}
