/*
 * Swing action behind the delete-point button. It puts the owner's image panel into delete mode,
 * and the panel then handles the clicks.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class DeletePointAction extends AbstractAction {

	private AreaEditor owner;


	DeletePointAction(AreaEditor owner, String text, Icon icon) {
		super(text, icon);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.imagePanel.selectDeleteMode();
	}
}
