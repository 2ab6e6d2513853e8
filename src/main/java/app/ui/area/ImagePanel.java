package app.ui.area;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import app.ui2.ZoomableImagePanel;

/**
 * Zoomable image with areas drawn over it. The points of the selected area are added, deleted or
 * moved with the mouse, as the chosen mode says; dragging elsewhere in move mode pans the view.
 * Points are kept in image pixels.
 */
public class ImagePanel extends ZoomableImagePanel {

	static final int ADD_MODE = 0;
	static final int DELETE_MODE = 1;
	static final int MOVE_MODE = 2;

	/** A point is hit within this many view pixels. */
	static final int HANDLE_SIZE = 4;

	private List<Area> areas = new ArrayList<Area>();
	private int selectedIndex = -1;
	private boolean showAll;
	int mode = MOVE_MODE;

	private float minZoom = 1.0f;
	private float maxZoom = 1.0f;

	private ImageListener imageListener;


	public ImagePanel() {
		PointMouseHandler handler = new PointMouseHandler(this);
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public final void setEmptyText(String text) {
		setText(text);
	}

	public final void setImageListener(ImageListener listener) {
		imageListener = listener;
	}

	/**
	 * The image area is the platform's screen, whatever the size of the image shown on it.
	 */
	public final void setPlatformWidth(int width) {
		setFixedWidth(width);
	}

	public final void setPlatformHeight(int height) {
		setFixedHeight(height);
	}

	public final void setZoomRange(float min, float max) {
		minZoom = min;
		maxZoom = max;
	}

	/**
	 * Doubles the zoom for each step in, halves it for each step out, kept inside the zoom range.
	 */
	public final void zoom(int steps) {
		float value = getZoom() * (float)Math.pow(2, steps);
		setZoom(Math.max(minZoom, Math.min(maxZoom, value)));
		updateView();
	}

	/**
	 * Keeps the view inside the image after a zoom or resize and repaints it.
	 */
	public final void updateView() {
		setOffset(getOffsetX(), getOffsetY());
		repaint();
		if (imageListener != null)
			imageListener.onViewChanged();
	}

	public final void addArea(Area area) {
		areas.add(area);
	}

	public final void removeArea(Area area) {
		Area selected = selectedIndex == -1 ? null : areas.get(selectedIndex);
		areas.remove(area);
		selectedIndex = areas.indexOf(selected);
		repaint();
	}

	public final Area getArea(int index) {
		return areas.get(index);
	}

	/**
	 * -1 when no area is selected.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * An area that is not shown here, or null, selects none.
	 */
	public final void setSelectedArea(Area area) {
		selectedIndex = area == null ? -1 : areas.indexOf(area);
		repaint();
	}

	public final void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public final void selectAddMode() {
		mode = ADD_MODE;
	}

	public final void selectDeleteMode() {
		mode = DELETE_MODE;
	}

	public final void selectMoveMode() {
		mode = MOVE_MODE;
	}

	final Area getSelectedArea() {
		return selectedIndex == -1 ? null : areas.get(selectedIndex);
	}

	/**
	 * The index of the selected area's point at the view position, or -1.
	 */
	final int findPoint(int x, int y) {
		Area area = getSelectedArea();
		if (area == null)
			return -1;
		List<Point> points = area.getPoints();
		for (int i = points.size() - 1; i >= 0; i--) {
			Point p = points.get(i);
			if (Math.abs(toViewX(p.x) - x) <= HANDLE_SIZE && Math.abs(toViewY(p.y) - y) <= HANDLE_SIZE)
				return i;
		}
		return -1;
	}

	/**
	 * The image point at the view position, kept inside the image.
	 */
	final Point toImagePoint(int x, int y) {
		int ix = Math.round(viewToImageX(x));
		int iy = Math.round(viewToImageY(y));
		ix = Math.max(0, Math.min(getImageWidth(), ix));
		iy = Math.max(0, Math.min(getImageHeight(), iy));
		return new Point(ix, iy);
	}

	final void firePointAdded() {
		repaint();
		if (imageListener != null)
			imageListener.onPointAdded();
	}

	final void firePointRemoved() {
		repaint();
		if (imageListener != null)
			imageListener.onPointRemoved();
	}

	final void firePointMoved() {
		repaint();
		if (imageListener != null)
			imageListener.onPointMoved();
	}

	private int toViewX(int x) {
		return Math.round(x * getZoom() - getOffsetX());
	}

	private int toViewY(int y) {
		return Math.round(y * getZoom() - getOffsetY());
	}

	/**
	 * Paints the image or the empty text, then all areas or only the selected one.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < areas.size(); i++) {
			if (showAll || i == selectedIndex)
				paintArea(g2, areas.get(i), i == selectedIndex);
		}
	}

	private void paintArea(Graphics2D g2, Area area, boolean selected) {
		List<Point> points = area.getPoints();
		Polygon polygon = new Polygon();
		for (Point p : points)
			polygon.addPoint(toViewX(p.x), toViewY(p.y));

		Color fill = selected ? area.getSelectedFillColor() : area.getFillColor();
		Color border = selected ? area.getSelectedBorderColor() : area.getBorderColor();
		if (fill != null) {
			g2.setColor(fill);
			g2.fillPolygon(polygon);
		}
		if (border != null) {
			g2.setColor(border);
			g2.drawPolygon(polygon);
			// the points of the selected area get handles
			if (selected) {
				for (int i = 0; i < polygon.npoints; i++)
					g2.fillRect(polygon.xpoints[i] - HANDLE_SIZE, polygon.ypoints[i] - HANDLE_SIZE, 2 * HANDLE_SIZE + 1, 2 * HANDLE_SIZE + 1);
			}
		}
	}
}
