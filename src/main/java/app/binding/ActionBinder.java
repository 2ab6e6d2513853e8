package app.binding;

import app.i18n.Messages;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JEditorPane;

/**
 * Sets up menus, buttons and actions from a message key, and makes the HTML panes of the dialogs.
 */
public final class ActionBinder {

	private ActionBinder() {
	}

	/** The text of a menu, menu item or button is the message of the key. */
	public static void bind(AbstractButton button, String key) {
		button.setText(Messages.getString(key));
	}

	/** The name of an action is the message of the key; it is also its tool tip. */
	public static void bind(Action action, String key) {
		String text = Messages.getString(key);
		action.putValue(Action.NAME, text);
		action.putValue(Action.SHORT_DESCRIPTION, text);
	}

	/**
	 * A read-only HTML pane in the label font; links fire hyperlink events only on a read-only
	 * pane.
	 */
	public static JEditorPane createHtmlPane(String html) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		return pane;
	}
}
