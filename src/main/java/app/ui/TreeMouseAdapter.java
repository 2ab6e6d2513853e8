package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Common functionality for mouse adapters used in tree component.
 * 
 * Implements popup menu triggering and also handles doubleclicks.
 * Subclasses have to implement the onPopupTrigger() method.
 */
public abstract class TreeMouseAdapter extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent ev) {
        if (ev.getClickCount() == 2) {
            onDoubleClick(ev);
        }
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        showPopupIfTriggered(ev);
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
        showPopupIfTriggered(ev);
    }

    private void showPopupIfTriggered(MouseEvent ev) {
        if (ev.isPopupTrigger()) {
            onPopupTrigger(ev);
        }
    }

    /** Callback for double click event */
    protected void onDoubleClick(MouseEvent ev) {
    }

    /** Callback for triggering popup */
    protected abstract void onPopupTrigger(MouseEvent ev);
}
