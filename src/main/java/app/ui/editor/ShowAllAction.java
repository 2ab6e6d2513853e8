/*
 * Checkbox action that copies the show-all checkbox state into the owner's image panel whenever
 * the box is toggled.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAllAction extends AbstractAction {

	private AreaEditor owner;


	ShowAllAction(AreaEditor owner, String text) {
		super(text);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.updateShowAll();
	}
}
