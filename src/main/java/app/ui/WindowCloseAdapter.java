/*
 * Forwards each window-closing event to the given frame's exit method; in MainWindow that asks
 * before quitting.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {

    private MainFrame window;

    WindowCloseAdapter(MainFrame _window) {
        window = _window;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        window.exit();
    }
}
