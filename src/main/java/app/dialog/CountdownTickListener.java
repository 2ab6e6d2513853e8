package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to update the button text each second to keep the user informed
 */
final class CountdownTickListener implements ActionListener
{
    private CountdownDialog owner;

    CountdownTickListener(CountdownDialog dialog)
    {
        this.owner = dialog;
    }

    public final void actionPerformed(ActionEvent ev)
    {
        // Decrements before testing, so starting from 5 the fifth tick stops the timer and enables
        // the button.
        if (--owner.secondsLeft <= 0) {
            owner.countdownTimer.stop();
        }

        owner.updateAcceptButton();
    }
}
