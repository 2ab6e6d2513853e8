/*
 * Swing panel for editing polygon areas over a platform image. An ImagePanel sits on the left; to
 * its right are a point counter, a show-all checkbox, and zoom and point-mode buttons. Each button
 * is a small Action that reaches back into the package-visible imagePanel. HostImageListener calls
 * updateButtons or updateZoomButtons whenever the panel reports a point or view change. setImage,
 * addArea, removeArea and setSelectedArea are the outside entry points, and each one re-syncs the
 * selection and the button states after changing the panel.
 */
package app.ui.editor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.i18n.Messages;
import app.ui3.Platform;
import app.ui.area.Area;
import app.ui.area.ImagePanel;

public class AreaEditor extends JPanel {

	/**
	 * Narrow horizontal and vertical padding applied to every tool button by createButton.
	 */
	private static final Insets buttonMargin = new Insets(2, 5, 2, 5);

	private static final Icon addIcon = loadIcon("add.gif");
	private static final Icon deleteIcon = loadIcon("del.gif");
	private static final Icon moveIcon = loadIcon("drag.gif");

	private static final Icon zoomInIcon = loadIcon("zoom_in.gif");
	private static final Icon zoomOutIcon = loadIcon("zoom_out.gif");


	/**
	 * The icon name is resolved against this class's package, so the image files must sit beside
	 * AreaEditor on the classpath.
	 */
	private static Icon loadIcon(String name) {
		return new ImageIcon(AreaEditor.class.getResource(name));
	}


	private JTextField pointCountField;
	/**
	 * Package-visible so the action classes and HostImageListener can drive the panel directly.
	 */
	ImagePanel imagePanel;
	private JCheckBox showAllBox;

	/**
	 * Platform scale taken at construction. It is the lowest allowed zoom and the value refresh
	 * resets to.
	 */
	private float startingZoom;

	/**
	 * These actions are built in field initializers, before the constructor body runs, so they
	 * exist when the buttons and the checkbox are created.
	 */
	private Action showAllAction = new ShowAllAction(this, Messages.getString("area.editor.show_all"));
	private Action zoomInAction = new ZoomInAction(this, Messages.getString("area.editor.zoom.in"), zoomInIcon);
	private Action zoomOutAction = new ZoomOutAction(this, Messages.getString("area.editor.zoom.out"), zoomOutIcon);
	private Action moveAction = new MovePointAction(this, Messages.getString("area.editor.points.move"), moveIcon);
	private Action addAction = new AddPointAction(this, Messages.getString("area.editor.points.add"), addIcon);
	private Action deleteAction = new DeletePointAction(this, Messages.getString("area.editor.points.delete"), deleteIcon);


	public AreaEditor(Platform platform) {
		super();

		// Column 1 holds the image panel, column 3 the control panel, and column 4 absorbs any
		// extra width.
		final FormLayout layout = new FormLayout(
			"fill:pref, 5dlu, fill:pref, 0dlu:grow",
			"fill:p:none"
		);
		final CellConstraints cc = new CellConstraints();
		setLayout(layout);

		// Rows: point count, gap, show-all, gap, a third row left empty, a growing row that takes
		// the glue, and the bottom row for the zoom panel.
		final FormLayout formLayout = new FormLayout(
			"left:pref, 5dlu, fill:pref:grow",
			"pref, 5dlu, pref, 5dlu, pref, fill:pref:grow, pref"
		);
		final JPanel panel = new JPanel(formLayout);

		pointCountField = new JTextField(5);
		pointCountField.setEditable(false);
		pointCountField.setFocusable(false);

		showAllBox = new JCheckBox(showAllAction);

		// Zoom, point buttons
		FormLayout zoomLayout = new FormLayout(
			"pref, 2dlu, pref",
			"fill:pref, 2dlu, fill:pref, 2dlu, fill:pref, 2dlu, fill:pref"
		);
		DefaultFormBuilder zoomBuilder = new DefaultFormBuilder(zoomLayout);
		CellConstraints zoomCC = new CellConstraints();

		zoomBuilder.add(createButton(zoomInAction), zoomCC.xy(1, 1));
		zoomBuilder.add(createButton(zoomOutAction), zoomCC.xy(3, 1));
		zoomBuilder.add(createButton(addAction), zoomCC.xyw(1, 3, 3));
		zoomBuilder.add(createButton(deleteAction), zoomCC.xyw(1, 5, 3));
		zoomBuilder.add(createButton(moveAction), zoomCC.xyw(1, 7, 3));

		// Grouping columns 1 and 3 gives the zoom-in and zoom-out buttons equal width. The add,
		// delete and move buttons span both columns.
		zoomLayout.setColumnGroups(new int[][]{{1, 3}});

		JPanel zoomPanel = zoomBuilder.getPanel();

		DefaultFormBuilder builder = new DefaultFormBuilder(formLayout, panel);
		CellConstraints panelCC = new CellConstraints();
		builder.append(Messages.getString("area.editor.points") + ": ", pointCountField);
		builder.nextRow();
		builder.append(showAllBox, 3);
		builder.append(Box.createGlue(), 3);
		// The zoom panel is placed explicitly in row 7 across all three columns and anchored to
		// the bottom left, under the glue row.
		builder.add(zoomPanel, panelCC.xyw(1, 7, 3, "left bottom"));
		panel.validate();

		add(panel, cc.xy(3, 1));

		// Image panel
		imagePanel = new ImagePanel();
		imagePanel.setFont(Font.decode(null).deriveFont(Font.BOLD, 18.0f));
		imagePanel.setForeground(Color.WHITE);
		imagePanel.setBackground(Color.GRAY);
		imagePanel.setEmptyText(Messages.getString("area.editor.no_image"));
		imagePanel.setImageListener(new HostImageListener(this));

		JPanel hostWrapper = new JPanel(new BorderLayout());
		hostWrapper.setBorder(BorderFactory.createLoweredBevelBorder());
		hostWrapper.add(imagePanel);

		add(hostWrapper, cc.xy(1, 1));
		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		// Pushes the checkbox's initial state to the panel before the first paint.
		updateShowAll();

		this.startingZoom = platform.getScale();

		// The platform's unit dimensions become both the minimum and the preferred size of the
		// image panel.
		Dimension size = new Dimension(platform.getWidthUnits(), platform.getHeightUnits());
		imagePanel.setPlatformWidth(platform.getWidth());
		imagePanel.setPlatformHeight(platform.getHeight());

		// Zoom may range from the platform scale up to 10, the same ceiling updateZoomButtons
		// checks.
		imagePanel.setZoomRange(startingZoom, 10.0f);
		imagePanel.invalidate();
		imagePanel.setMinimumSize(size);
		imagePanel.setPreferredSize(size);

		refresh();
	}

	/**
	 * Loading an image goes through refresh, so the zoom always returns to startingZoom.
	 */
	public final void setImage(Image image) {
		imagePanel.setImage(image);
		refresh();
	}

	private static JButton createButton(Action action) {
		JButton button = new JButton(action);
		button.setMargin(buttonMargin);
		return button;
	}

	/**
	 * Order matters: button states and selection come first, then the zoom reset.
	 * updateZoomButtons must follow setZoom so it reads the new zoom, and the view is rebuilt last
	 * before repainting.
	 */
	private void refresh() {
		updateButtons();
		syncSelection();

		imagePanel.setZoom(startingZoom);
		updateZoomButtons();

		imagePanel.updateView();
		imagePanel.repaint();
	}

	public final void addArea(Area area) {
		imagePanel.addArea(area);
		syncSelection();
		updateButtons();
	}

	public final void removeArea(Area area) {
		imagePanel.removeArea(area);
		syncSelection();
		updateButtons();
	}

	public final void setSelectedArea(Area area) {
		imagePanel.setSelectedArea(area);
		syncSelection();
		updateButtons();
	}

	/**
	 * With no selected area, the count is blank and all three point actions are off. With a
	 * selected area, add is on, and move and delete are on only when it has points. For example, 3
	 * points show "3" with everything enabled; 0 points show "0" with only add enabled.
	 */
	final void updateButtons() {
		boolean deleteEnabled;
		Area area = currentArea();

		if(area == null) {
			pointCountField.setText("");

			addAction.setEnabled(false);
			deleteAction.setEnabled(false);
			moveAction.setEnabled(false);
			deleteEnabled = false;
		} else {
			int count = area.getPoints().size();
			pointCountField.setText(String.valueOf(count));

			boolean noPoints = (area.getPoints().size() == 0);
			addAction.setEnabled(true);
			moveAction.setEnabled(!noPoints);
			deleteEnabled = !noPoints;
		}

		deleteAction.setEnabled(deleteEnabled);
	}

	/**
	 * A selected index of -1 means no selection and yields null.
	 */
	private Area currentArea() {
		final int index = imagePanel.getSelectedIndex();
		return ((index == -1) ? null : imagePanel.getArea(index));
	}

	/**
	 * Without a selected area the panel falls back to move mode, since add and delete then have
	 * nothing to act on. Passing null on to setSelectedArea keeps the panel's selection consistent
	 * with that.
	 */
	private void syncSelection() {
		Area area = currentArea();
		if(area == null) {
			imagePanel.selectMoveMode();
		}

		imagePanel.setSelectedArea(area);
		imagePanel.repaint();
	}

	/**
	 * Both zoom buttons are off while the panel is disabled. Otherwise zoom-in stays on below 10,
	 * and zoom-out stays on above startingZoom. With startingZoom 0.5 and zoom 0.5, only zoom-in
	 * is enabled.
	 */
	final void updateZoomButtons() {
		boolean enabled = imagePanel.isEnabled();
		float zoom = imagePanel.getZoom();

		zoomInAction.setEnabled(enabled && (zoom < 10.0f));
		zoomOutAction.setEnabled(enabled && (zoom > startingZoom));
	}

	/**
	 * Copies the checkbox state to the panel; called at construction and by ShowAllAction.
	 */
	final void updateShowAll() {
		imagePanel.setShowAll(showAllBox.isSelected());
		imagePanel.repaint();
	}
}
