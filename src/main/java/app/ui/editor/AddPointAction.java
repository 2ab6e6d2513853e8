/*
 * Swing action behind the add-point button. It switches the editor's image panel into add mode
 * through the owner's package-visible imagePanel field.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class AddPointAction extends AbstractAction {

	private AreaEditor owner;


	AddPointAction(AreaEditor owner, String text, Icon icon) {
		super(text, icon);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.imagePanel.selectAddMode();
	}
}
