package app.dialog;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.ui2.BrowserLauncher;

/**
 * Listener to handle a click to open the vendor website
 */
final class WebsiteLinkListener implements HyperlinkListener
{
    WebsiteLinkListener(AboutDialog dialog)
    {
    }

    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only a click opens the site. Hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher.openUrl("http://www.vendor.example/");
        }
    }
}
