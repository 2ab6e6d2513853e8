/*
 * Mouse listener that edits the panel's selected area by mode: add appends the pressed point,
 * delete removes the point under the cursor, and move drags that point or pans the view. Only left
 * presses on an enabled panel act, and a non-null dragStart marks a move-mode drag until release.
 */
package app.ui.area;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Adds, deletes or drags the points of the panel's selected area, or pans the view when a drag in
 * move mode starts away from any point.
 */
final class PointMouseHandler extends MouseAdapter {

	private ImagePanel owner;

	private int dragIndex = -1;
	private Point dragStart;


	PointMouseHandler(ImagePanel owner) {
		this.owner = owner;
	}

	public final void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e) || !owner.isEnabled())
			return;

		Area area = owner.getSelectedArea();
		switch (owner.mode) {
		case ImagePanel.ADD_MODE:
			if (area != null) {
				area.getPoints().add(owner.toImagePoint(e.getX(), e.getY()));
				owner.firePointAdded();
			}
			break;
		case ImagePanel.DELETE_MODE:
			int index = owner.findPoint(e.getX(), e.getY());
			if (index != -1) {
				area.getPoints().remove(index);
				owner.firePointRemoved();
			}
			break;
		default:
			dragIndex = owner.findPoint(e.getX(), e.getY());
			dragStart = e.getPoint();
			break;
		}
	}

	public final void mouseDragged(MouseEvent e) {
		if (dragStart == null)
			return;

		if (dragIndex != -1) {
			Point p = owner.toImagePoint(e.getX(), e.getY());
			owner.getSelectedArea().getPoints().get(dragIndex).setLocation(p);
			owner.repaint();
		} else {
			// Shifts the offset by the mouse step since the last event, so 10 pixels right lowers
			// the x offset by 10; dragStart is then reset.
			owner.setOffset(owner.getOffsetX() + dragStart.x - e.getX(), owner.getOffsetY() + dragStart.y - e.getY());
			dragStart = e.getPoint();
			owner.updateView();
		}
	}

	public final void mouseReleased(MouseEvent e) {
		// Only point drags fire this; pans already notify through updateView.
		if (dragStart != null && dragIndex != -1)
			owner.firePointMoved();
		dragStart = null;
		dragIndex = -1;
	}
}
