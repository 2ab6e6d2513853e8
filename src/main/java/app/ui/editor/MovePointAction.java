/*
 * Swing action behind the move-point button. It switches the owner's image panel into move mode
 * through the package-visible imagePanel field.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class MovePointAction extends AbstractAction {

	private AreaEditor owner;


	MovePointAction(AreaEditor owner, String text, Icon icon) {
		super(text, icon);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.imagePanel.selectMoveMode();
	}
}
