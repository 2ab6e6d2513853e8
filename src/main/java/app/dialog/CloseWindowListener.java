package app.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close the owning window when requested by the user
 */
final class CloseWindowListener extends WindowAdapter
{
    private CountdownDialog owner;

    CloseWindowListener(CountdownDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent ev)
    {
        // Goes through cancel, so closing the window is refused while the countdown runs.
        owner.cancel();
    }
}
