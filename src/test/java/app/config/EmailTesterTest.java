/*
 * Starts the configuration app and one GreenMail SMTP server for the whole class, then drives the
 * e-mail section's test trigger against it. Each test first writes the section's parameters
 * through settings(), then pressTestButton() fires the trigger and returns the message the program
 * shows. That message is compared with the localised text for the expected outcome. The server and
 * the section node are static and shared, so messages delivered by one test stay in the server for
 * the others.
 */
package app.config;

import static app.ui.TestDialogs.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import app.address.ConfigNode;
import app.i18n.Messages;
import app.ui.TestDialogs;
import jakarta.mail.internet.MimeMessage;

/**
 * The e-mail section's test button against a real SMTP server (GreenMail) on a free localhost port.
 */
class EmailTesterTest {

    static GreenMail mail;
    static ConfigNode email;

    @BeforeAll
    static void start() throws Exception {
        ConfigApp app = TestDialogs.startApp();
        email = app.getProjectModel().getProjectNode().getChildrenByKey().get("sectionId.email");
        // Port 0 with dynamicPort() lets GreenMail take a free port; the tests read it back from
        // getSmtp().getPort().
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        // The account's login and password match what settings() writes as smtpUsername and, in
        // the passing cases, smtpPassword.
        mail.setUser("user@example.com", "user", "secret12");
    }

    @AfterAll
    static void stop() {
        mail.stop();
    }

    @Test
    void theTestMailArrivesWithAndWithoutAuthentication() throws Exception {
        settings("127.0.0.1", mail.getSmtp().getPort(), false, "secret12");
        assertEquals(text("email.smtp.test.success"), pressTestButton());
        settings("127.0.0.1", mail.getSmtp().getPort(), true, "secret12");
        assertEquals(text("email.smtp.test.success"), pressTestButton());

        // Waits up to five seconds for two messages, one per press. The loop below holds for every
        // stored message because each message delivered in this class is sent with the same sender
        // and recipient.
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        for (MimeMessage m : mail.getReceivedMessages()) {
            assertEquals("panel@example.com", m.getFrom()[0].toString());
            assertEquals("admin@example.com", m.getAllRecipients()[0].toString());
            assertEquals(text("email.smtp.test.subject"), m.getSubject());
        }
    }

    @Test
    void aWrongPasswordGivesTheServersRefusal() throws Exception {
        settings("127.0.0.1", mail.getSmtp().getPort(), true, "wrong");
        String shown = pressTestButton();
        // The shown text is the failure heading, a blank line, then the server's reply, whose SMTP
        // code 535 marks refused authentication.
        assertTrue(shown.startsWith(text("email.smtp.test.failure.smtp") + "\n\n535"), shown);
    }

    @Test
    void anUnknownHostAndAClosedPortGiveTheirMessages() throws Exception {
        // The .invalid top-level name is reserved and never resolves, so the lookup fails before
        // any connection is tried.
        settings("no-such-host.invalid", 25, false, "");
        assertEquals(text("email.smtp.test.failure.unknownHostException"), pressTestButton());

        int port;
        // Binding port 0 on loopback takes a free port; closing the socket at the end of the block
        // leaves nothing listening there, so the connect is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        settings("127.0.0.1", port, false, "");
        assertEquals(text("email.smtp.test.failure.connectException"), pressTestButton());
    }

    @Test
    void anAddressWithALineBreakIsRefusedBeforeSending() throws Exception {
        settings("127.0.0.1", mail.getSmtp().getPort(), false, "");
        TestDialogs.onEdt(() -> {
            email.setParamValue("emailTo", "admin@example.com\nother@example.com");
            return null;
        });
        // Counted before the press, so the last assertion shows that this press delivered nothing.
        int received = mail.getReceivedMessages().length;
        assertEquals(text("email.smtp.test.failure.smtp") + "\n\nLine break in an address or the subject",
                pressTestButton());
        assertEquals(received, mail.getReceivedMessages().length);
    }

    static void settings(String host, int port, boolean auth, String password) throws Exception {
        TestDialogs.onEdt(() -> {
            email.setParamValue("smtpHost", host);
            email.setParamValue("smtpPort", Integer.valueOf(port));
            email.setParamValue("smtpEncryption", "none");
            email.setParamValue("smtpAuth", Boolean.valueOf(auth));
            email.setParamValue("smtpUsername", "user");
            email.setParamValue("smtpPassword", password);
            email.setParamValue("emailFrom", "panel@example.com");
            email.setParamValue("emailTo", "admin@example.com");
            return null;
        });
    }

    /** Presses the section's test button (its trigger starts the tester) and returns the message shown. */
    static String pressTestButton() throws Exception {
        // Posted with invokeLater so the test thread stays free to wait in message() while the
        // trigger runs.
        SwingUtilities.invokeLater(() -> email.getParam("smtpTest").setValue(null, false, true));
        return message();
    }

    static String text(String key) {
        return Messages.getString(key);
    }
}
