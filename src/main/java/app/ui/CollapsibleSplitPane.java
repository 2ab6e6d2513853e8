package app.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane with bottom component that can be hidden.
 * 
 * <code>CollapsibleSplitPane</code> keeps track of the divider location
 * and makes sure that it is preserved while the bottom component is hidden
 */
public final class CollapsibleSplitPane extends JSplitPane {

    private Component hiddenBottom;
    private int savedDividerLocation = -1;
    private int savedDividerSize;

    /**
     * Construct a vertical split pane with given sub-components.
     * The orientation argument is ignored.
     */
    public CollapsibleSplitPane(int orientation, Component top, Component bottom) {
        super(JSplitPane.VERTICAL_SPLIT, top, bottom);
    }

    /** Set bottom component visible */
    public final void setBottomVisible(boolean visible) {
        if (visible) {
            if (hiddenBottom != null) {
                // Show bottom component
                setBottomComponent(hiddenBottom);
                hiddenBottom = null;
                setDividerSize(savedDividerSize);
                if (savedDividerLocation != -1) {
                    // Restore divider location that is relative to pane size
                    int paneSize = orientation == VERTICAL_SPLIT ? getSize().height
                            : getSize().width;
                    setDividerLocation(paneSize - savedDividerLocation);
                }
            }
        } else {
            if (hiddenBottom == null) {
                // Hide bottom component
                int dividerLocation = getDividerLocation();
                if (dividerLocation != -1) {
                    // Use divider location relative to pane size
                    int paneSize = orientation == VERTICAL_SPLIT ? getSize().height
                            : getSize().width;
                    dividerLocation = paneSize - dividerLocation;
                }
                savedDividerLocation = dividerLocation;
                savedDividerSize = getDividerSize();
                setDividerSize(0);
                hiddenBottom = getBottomComponent();
                setBottomComponent(null);
            }
        }
    }
}
