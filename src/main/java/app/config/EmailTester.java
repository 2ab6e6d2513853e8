package app.config;

import app.address.ConfigNode;
import app.i18n.Messages;
import mail.smtp.SmtpMailer;
import net.welvavan.TlsSocketFactory;

import javax.swing.JFrame;

/**
 * Sends a test e-mail with the SMTP settings of the e-mail section. 
 *
 */
final class EmailTester {
	JFrame frame;
	private ConfigNode email;
	
	EmailTester(ConfigNode email, JFrame frame) {
		this.email = email;
		this.frame = frame;
	}
	
	/**
	 * Runs the test task: smtpEncryption "ssl" is security 1, "starttls" 2, anything else none.
	 * Credentials are given only when smtpAuth is on.
	 */
	final void sendTestEmail() {
		SmtpMailer mailer = new SmtpMailer();
		mailer.setHost(String.valueOf(email.getParamValue("smtpHost")).trim());
		mailer.setPort(Integer.parseInt(String.valueOf(email.getParamValue("smtpPort")).trim()));
		String encryption = String.valueOf(email.getParamValue("smtpEncryption"));
		mailer.setSecurity("ssl".equalsIgnoreCase(encryption) ? 1 : "starttls".equalsIgnoreCase(encryption) ? 2 : 0);
		if (Boolean.parseBoolean(String.valueOf(email.getParamValue("smtpAuth")))) {
			mailer.setCredentials((String)email.getParamValue("smtpUsername"), (String)email.getParamValue("smtpPassword"));
		}
		// Without a factory the mailer asks the device platform for one, which fails on a PC.
		mailer.setSocketFactory(new TlsSocketFactory());
		// Debug mode puts the server's reply into the SmtpException shown to the user.
		mailer.setDebug(true);
		
		SmtpTestTask task = new SmtpTestTask(this, frame, Messages.getString("email.smtp.test.title"),
			Messages.getString("email.smtp.test.text"), mailer, (String)email.getParamValue("emailTo"),
			(String)email.getParamValue("emailFrom"), Messages.getString("email.smtp.test.body"));
		task.start();
	}
}
