/*
 * Shows a message with a single accept button that stays disabled for a set number of seconds.
 * showDialog resets the remaining seconds and restarts a one-second Swing timer. On each tick
 * CountdownTickListener lowers secondsLeft, stops the timer at zero and calls updateAcceptButton.
 * Closing the window goes through CloseWindowListener to cancel, which only closes once the button
 * is enabled.
 */
package app.dialog;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import app.i18n.Messages;

/**
 * Informational dialog whose button is only enabled after a countdown.
 */
public final class CountdownDialog extends BaseDialog
{
    private int countdownStart = 5;
    /**
     * Visible to the package so CountdownTickListener can count it down and stop the timer.
     */
    int secondsLeft;
    private JButton acceptButton = new JButton();
    Timer countdownTimer;

    public CountdownDialog(JFrame owner, String title, String message,
            int seconds)
    {
        super(null, title);
        countdownStart = seconds;

        acceptButton.addActionListener(cancelAction);

        JRootPane pane = getRootPane();
        pane.setLayout(new BorderLayout(0, 20));
        pane.setBorder(BorderFactory.createEmptyBorder(20, 25, 10, 25));
        pane.add(new JLabel(message, SwingConstants.CENTER),
                BorderLayout.CENTER);
        pane.add(ButtonBarFactory.buildCenteredBar(acceptButton),
                BorderLayout.SOUTH);

        setIconImage(null);
        // The window ignores close requests itself, so the listener can send them through cancel
        // and block them during the countdown.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseWindowListener(this));
        pane.setDefaultButton(acceptButton);

        bindCancelKey();
        countdownTimer = new Timer(1000, new CountdownTickListener(this));
        setResizable(false);
    }

    @Override
    public final void showDialog()
    {
        // Resetting before showing gives a full countdown each time the same dialog is shown
        // again.
        secondsLeft = countdownStart;
        updateAcceptButton();
        countdownTimer.restart();
        super.showDialog();
    }

    final void updateAcceptButton()
    {
        // Example: with 3 seconds left the button shows the accept text plus " (3)" and is
        // disabled; at 0 or below the suffix is dropped and the button is enabled.
        boolean ended = (secondsLeft <= 0);
        String text = Messages.getString("dialog.accept")
                + (ended ? "" : " (" + secondsLeft + ")");

        acceptButton.setEnabled(ended);
        acceptButton.setText(text);
        acceptButton.repaint();
    }

    @Override
    protected final void cancel()
    {
        // Can only cancel once the countdown has ended
        if (acceptButton.isEnabled()) {
            super.cancel();
        }
    }
}
