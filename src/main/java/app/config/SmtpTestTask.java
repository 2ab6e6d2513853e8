/*
 * Background task that sends one test e-mail through the given mailer and then reports the outcome
 * in a dialog. runTask stores a localized error message when sending fails, and onComplete reads
 * that message, where null means the send succeeded.
 */
package app.config;

import app.i18n.Messages;
import app.ui.Dialogs;
import app.ui2.ProgressWorker;
import mail.smtp.SmtpException;
import mail.smtp.SmtpMailer;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.swing.JFrame;

/**
 * Worker task for sending the test e-mail. 
 *
 */
final class SmtpTestTask extends ProgressWorker {
	private EmailTester owner;
	private SmtpMailer mailer;
	/**
	 * errorMessage stays null unless runTask catches a failure, so onComplete can use it as the
	 * success flag.
	 */
	private String toAddress, fromAddress, body, errorMessage = null;
	
	SmtpTestTask(EmailTester owner, JFrame frame, String title, String message, SmtpMailer mailer, String toAddress, String fromAddress, String body) {
		super(frame, title, message);
		this.owner = owner;
		this.mailer = mailer;
		this.toAddress = toAddress;
		this.fromAddress = fromAddress;
		this.body = body;
	}
	
	@Override
	protected final void runTask() {
		// The specific SMTP, unknown host and connection failures are caught before Exception so
		// each gets its own message; only the SMTP failure appends the exception's detail text.
		try {
			mailer.sendMail(fromAddress, toAddress, Messages.getString("email.smtp.test.subject"), body);
		}
		catch (SmtpException e) {
			errorMessage = Messages.getString("email.smtp.test.failure.smtp") + "\n\n" + e.getMessage();
		}
		catch (UnknownHostException e) {
			errorMessage = Messages.getString("email.smtp.test.failure.unknownHostException");
		}
		catch (ConnectException e) {
			errorMessage = Messages.getString("email.smtp.test.failure.connectException");
		}
		catch (Exception e) {
			errorMessage = Messages.getString("email.smtp.test.failure");
		}
	}
	
	@Override
	protected final void onComplete() {
		if (errorMessage == null) {
			Dialogs.showInfo(owner.frame, Messages.getString("email.smtp.test.success"));
		}
		else {
			Dialogs.showError(owner.frame, errorMessage);
		}
	}
}
