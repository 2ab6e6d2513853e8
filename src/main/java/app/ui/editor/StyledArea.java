package app.ui.editor;

import java.awt.Color;
import java.awt.Polygon;

import app.ui.area.Area;

/**
 * Area with half-transparent red and orange fills and darker, more opaque borders for the selected
 * and normal states.
 */
public final class StyledArea extends Area {

	private static final Color pointFill = new Color(255, 0, 0, 128);
	private static final Color lineFill = new Color(255, 128, 0, 128);
	private static final Color selectedFill = new Color(128, 0, 0, 200);
	private static final Color hoverFill = new Color(128, 64, 0, 200);


	public StyledArea() {
		this(null);
	}

	private StyledArea(Polygon polygon) {
		super(null);

		setFillColor(pointFill);
		setBorderColor(selectedFill);
		setSelectedFillColor(lineFill);
		setSelectedBorderColor(hoverFill);
	}
}
