/*
 * Area whose colours are fixed when it is created: red fill and dark red border, with orange tones
 * when selected. Fills use alpha 128 so the image shows through, and borders use alpha 200.
 */
package app.ui.editor;

import java.awt.Color;
import java.awt.Polygon;

import app.ui.area.Area;

public final class StyledArea extends Area {

	private static final Color fillColor = new Color(255, 0, 0, 128);
	private static final Color selectedFillColor = new Color(255, 128, 0, 128);
	private static final Color borderColor = new Color(128, 0, 0, 200);
	private static final Color selectedBorderColor = new Color(128, 64, 0, 200);


	public StyledArea() {
		this(null);
	}

	/**
	 * The public no-argument constructor is the only caller; every instance starts with a null
	 * polygon and these four colours.
	 */
	private StyledArea(Polygon polygon) {
		super(null);

		setFillColor(fillColor);
		setBorderColor(borderColor);
		setSelectedFillColor(selectedFillColor);
		setSelectedBorderColor(selectedBorderColor);
	}
}
