/*
 * Hyperlink listener that, on activation only, opens the license activation base URL from the
 * messages with the stored url text appended.
 */
package app.dialog;

import app.i18n.Messages;
import app.ui2.BrowserLauncher;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the license activation page when the link is activated
 */
final class LicenseLinkListener implements HyperlinkListener {

  /**
   * Suffix appended to the activation base URL.
   */
  private String url;

  LicenseLinkListener(LicenseDialog licenseDialog, String url) {

    this.url = url;
  }

  /* (non-Javadoc)
   * 
   * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent) */
  public final void hyperlinkUpdate(HyperlinkEvent e) {

    // Hover enter and exit events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

      BrowserLauncher.openUrl(Messages.getString("license.activationUrl") + url);
    }
  }

}
