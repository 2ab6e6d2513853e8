/*
 * Edits a text-area parameter in a 12-point Courier text area inside a fixed-size scroll pane,
 * with a document listener watching the text. The updating flag keeps a value pushed back from the
 * parameter from overwriting text that is being written to it.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class TextAreaUI extends ParameterUI
{
	private static final Dimension	preferredSize	= new Dimension(320,160);
	private static final Font	font			= new Font("Courier", Font.PLAIN, 12);
	private JScrollPane			scrollPane;
	protected JTextArea			textArea;
	/**
	 * Set while the text is set from the parameter or written to it.
	 */
	boolean						updating;

	public TextAreaUI(ParameterTextArea parameter)
	{
		super(parameter);
		
		textArea = new JTextArea(0, 0);
		textArea.setFont(font);

		scrollPane = new JScrollPane(textArea);
		// Preferred and minimum size are both 320 by 160, so layouts can't shrink it below that.
		scrollPane.setPreferredSize(preferredSize);
		scrollPane.setMinimumSize(preferredSize);

		textArea.getDocument().addDocumentListener(
				new TextAreaDocumentListener(this));
	}

	public final JComponent getComponent()
	{
		return scrollPane;
	}

	public final int getKind()
	{
		return 3;
	}

	public final void setUIValue(Object value)
	{
		// Skipping here stops the echo of a value that is being written from the text back into
		// the parameter.
		if ( updating )
			return;
		updating = true;
		try {
			textArea.setText((String) value);
		} finally {
			// Cleared in finally, so a failed cast of a non-String value doesn't leave later
			// updates blocked.
			updating = false;
		}
	}

	public final void setUIReadOnly(boolean readOnly)
	{
		textArea.setEnabled(!readOnly);
	}
}
