/*
 * Drives the editor's image panel with hand-built left-button mouse events and checks that add,
 * move and delete modes change only the selected area's points. View positions map to image pixels
 * through the panel's zoom and offsets. Afterwards the editor is put in a frame to check that
 * invalidating the panel also invalidates the editor.
 */
package app.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.ui.area.ImagePanel;
import app.ui3.Platform;

/**
 * The map's area editor: points of the selected area are added, moved and deleted with the mouse
 * in image pixels.
 */
class AreaEditorTest {

    @Test
    void pointsAreAddedMovedAndDeletedInImagePixels() throws Exception {
        // The whole scenario runs on the event thread, so each dispatchEvent is handled before the
        // next assertion reads the points.
        SwingUtilities.invokeAndWait(() -> {
            AreaEditor editor = new AreaEditor(Platform.HC1);
            StyledArea area = new StyledArea();
            StyledArea other = new StyledArea();
            // The other area is added first but never selected, so its empty point list at the end
            // shows that edits reach only the selected area.
            editor.addArea(other);
            editor.addArea(area);
            editor.setSelectedArea(area);
            ImagePanel panel = editor.imagePanel;
            // The panel is not in a window yet, so it is sized by hand before its view is updated
            // and zoomed.
            panel.setSize(320, 240);
            panel.updateView();
            panel.zoom(1);
            // The real zoom is read back, and expected positions are computed from it, with no
            // assumption that it is exactly 1.
            float zoom = panel.getZoom();
            // The assertions below read this same list after each event, so it must reflect the
            // editor's later edits.
            List<Point> points = area.getPoints();

            panel.selectAddMode();
            press(panel, 20, 40);
            press(panel, 60, 40);
            assertEquals(2, points.size());
            // A press at view (20, 40) becomes image (round((20 + offsetX) / zoom), round((40 +
            // offsetY) / zoom)); with offsets 0 and zoom 1 that is (20, 40).
            assertEquals(new Point(Math.round((20 + panel.getOffsetX()) / zoom), Math.round((40 + panel.getOffsetY()) / zoom)),
                    points.get(0));
            assertEquals(0, other.getPoints().size());

            panel.selectMoveMode();
            // The point is copied so the expected position is computed from where it was before
            // the drag.
            Point p = new Point(points.get(1));
            // This is the inverse mapping from image to view pixels, so the press lands on the
            // second point.
            int vx = Math.round(p.x * zoom - panel.getOffsetX());
            int vy = Math.round(p.y * zoom - panel.getOffsetY());
            press(panel, vx, vy);
            // A drag carries BUTTON1_DOWN_MASK as a real one does; the release that follows
            // carries no modifier.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    vx + 10, vy + 20, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, vx + 10, vy + 20, 1, false,
                    MouseEvent.BUTTON1));
            // A drag of 10 by 20 view pixels moves the point by round(10 / zoom) and round(20 /
            // zoom) image pixels, so (10, 20) at zoom 1.
            assertEquals(new Point(p.x + Math.round(10 / zoom), p.y + Math.round(20 / zoom)), points.get(1));

            panel.selectDeleteMode();
            // The first point was not moved, so this press hits it and removes it; the press at
            // (300, 200) hits nothing and leaves the count at 1.
            press(panel, 20, 40);
            assertEquals(1, points.size());
            press(panel, 300, 200);
            assertEquals(1, points.size());

            // invalidating the panel invalidates the editor around it, for a new layout
            JFrame frame = new JFrame();
            frame.add(editor);
            frame.pack();
            assertTrue(editor.isValid());
            panel.invalidate();
            assertFalse(editor.isValid());
            frame.dispose();
        });
    }

    /**
     * Only MOUSE_PRESSED is sent, with no release or click, so adding and deleting must act on the
     * press alone.
     */
    private static void press(ImagePanel panel, int x, int y) {
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                false, MouseEvent.BUTTON1));
    }
}
