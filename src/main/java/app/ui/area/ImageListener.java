package app.ui.area;

/**
 * Told by the image panel about point edits and view changes.
 */
public interface ImageListener {

	void onPointAdded();

	void onPointRemoved();

	void onPointMoved();

	/**
	 * The zoom or the visible part of the image changed.
	 */
	void onViewChanged();
}
