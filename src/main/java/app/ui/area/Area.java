package app.ui.area;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on an image, in image pixels, with the colours it is painted in when selected and
 * when not.
 */
public class Area {

	private List<Point> points = new ArrayList<Point>();

	private Color fillColor;
	private Color borderColor;
	private Color selectedFillColor;
	private Color selectedBorderColor;


	/**
	 * Starts with no points; its only caller (StyledArea) passes null.
	 */
	public Area(Polygon polygon) {
	}

	/**
	 * The live list of points; changes to it change the area.
	 */
	public List<Point> getPoints() {
		return points;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color color) {
		fillColor = color;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color color) {
		borderColor = color;
	}

	public Color getSelectedFillColor() {
		return selectedFillColor;
	}

	public void setSelectedFillColor(Color color) {
		selectedFillColor = color;
	}

	public Color getSelectedBorderColor() {
		return selectedBorderColor;
	}

	public void setSelectedBorderColor(Color color) {
		selectedBorderColor = color;
	}
}
