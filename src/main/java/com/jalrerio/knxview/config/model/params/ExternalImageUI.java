/*
 * Parameter editor for an image shown with the project's platform, made of a preview label, a load
 * button and a clear button. The load button takes an image from ImageChooser at the platform's
 * width and height and stores it as the value; the clear button sets the value to null.
 * refreshLayout reads the platform, sizes the preview and redraws it from the current value.
 * setUIValue uses both the platform and the preview size, so refreshLayout has to run before it,
 * which the constructor does as its last step.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.config.ConfigApp;
import app.i18n.Messages;
import app.ui2.ImageData;
import app.ui3.Platform;
import com.jalrerio.knxview.config.util.ImageChooser;

/**
 * An image for the platform's screen: a small preview with buttons to load one from a file, which
 * is clipped to the screen size, and to clear it. Without an image the preview shows the
 * descriptor's default image, if any.
 */
final class ExternalImageUI extends ParameterUI implements ActionListener
{
	/** Width of the preview in pixels; its height follows the screen's proportions. */
	private static final int PREVIEW_WIDTH = 200;

	private JPanel panel;
	private JLabel preview;
	private JButton loadButton;
	private JButton clearButton;
	private Platform platform;

	public ExternalImageUI ( ParameterExternalImage parameter ) {
		super(parameter);

		preview = new JLabel();
		preview.setHorizontalAlignment(SwingConstants.CENTER);
		preview.setBorder(BorderFactory.createLoweredBevelBorder());

		loadButton = new JButton(Messages.getString("parameterImage.load"));
		loadButton.addActionListener(this);
		clearButton = new JButton(Messages.getString("parameterImage.clear"));
		clearButton.addActionListener(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttons.add(loadButton);
		buttons.add(clearButton);

		panel = new JPanel(new BorderLayout(0, 4));
		panel.add(preview, BorderLayout.WEST);
		panel.add(buttons, BorderLayout.SOUTH);

		refreshLayout();
	}

	public final int getKind() {
		return 2;
	}

	public final JComponent getComponent() {
		return panel;
	}

	/**
	 * Fits the preview to the project's current platform.
	 */
	final void refreshLayout() {
		platform = ConfigApp.getInstance().getProjectModel().getPlatform();
		// Integer arithmetic keeps the platform's proportions: an 800 by 480 platform gives 200 *
		// 480 / 800 = 120 pixels high. A platform width of 0 throws ArithmeticException.
		int height = PREVIEW_WIDTH * platform.getHeight() / platform.getWidth();
		preview.setPreferredSize(new Dimension(PREVIEW_WIDTH, height));
		setUIValue(parameter.getValue());
		panel.revalidate();
	}

	public final void setUIValue(Object value) {
		Image image = value != null ? ((ImageData)value).getImage() : null;
		String defaultImage = parameter.descriptor.getDefaultImage();
		// A null value, or one with no image, falls back to the descriptor's default image, looked
		// up on the platform.
		if ( image == null && defaultImage != null )
			image = platform.getImage(defaultImage);
		Dimension size = preview.getPreferredSize();
		preview.setIcon(image == null ? null : new ImageIcon(image.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH)));
		// Clear is enabled only when there is a value and the editor is not read only, which
		// loadButton's enabled state records.
		clearButton.setEnabled(value != null && loadButton.isEnabled());
	}

	public final void setUIReadOnly(boolean readOnly) {
		loadButton.setEnabled(!readOnly);
		clearButton.setEnabled(!readOnly && parameter.getValue() != null);
	}

	public final void actionPerformed(ActionEvent ev) {
		if ( ev.getSource() == loadButton ) {
			ImageData data = ImageChooser.chooseImage(panel, platform.getWidth(), platform.getHeight());
			// A null result leaves the value unchanged.
			if ( data != null )
				parameter.setValue(data);
		} else {
			// Any other source is the clear button.
			parameter.setValue(null);
		}
	}
}
