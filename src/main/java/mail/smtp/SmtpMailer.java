package mail.smtp;

import java.io.IOException;
import java.io.OutputStream;

import net.welvavan.PlatformLoader;
import net.welvavan.TlsSocketFactory;

/**
 * This is the class provided to send messages by email. This class is a
 * facility for sending emails without having to do the message formating, it
 * does it all.
 */
public final class SmtpMailer
{
	private String host;
	private String user;
	private String password;
	/**
	 * Values follow setSecurity. The port stays 25 whatever security is chosen, unless setPort
	 * changes it.
	 */
	private int security = 0; // no encryption
	private int port = 25;
	private boolean debug;
	private TlsSocketFactory socketFactory;

	private SmtpConnection connection;
	private boolean connected = false;

	/**
	 * Set the socket factory to use for TLS connections.
	 *
	 * @param		socketFactory	to use
	 */
	public final void setSocketFactory (TlsSocketFactory socketFactory)
	{
		this.socketFactory = socketFactory;
	}

	/**
	 * Set the debug mode to print the remote server responses in SmtpException
	 * objects.
	 *
	 * @param debug is true for activating debug messages.
	 */
	public final void setDebug (boolean debug)
	{
		this.debug = debug;
	}

	/**
	 * Set the smtp server name
	 *
	 * @param		host
	 */
	public final void setHost (String host)
	{
		this.host = host;
	}

	/**
	 * Set the smtp server port number
	 *
	 * @param		port
	 */
	public final void setPort (int port)
	{
		this.port = port;
	}

	/**
	 * Set the SMTP client credentials. Both must be set at once.
	 *
	 * @param		user
	 * @param		password
	 */
	public final void setCredentials (String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * Set the type of security to use when creating the connection:
	 * 1 for SSL, 2 for STARTTLS, otherwise none.
	 *
	 * @param		security
	 */
	public final void setSecurity (int security)
	{
		this.security = security;
	}

	/**
	 * Send an e-mail message.
	 *
	 * @param from e-mail address of the sender.
	 * @param to e-mail address of the recipient.
	 * @param subject line for the message.
	 * @param body of the message.
	 */
	public final void sendMail (
		String from,
		String to,
		String subject,
		String body
	)
		throws IOException
	{
		// A line break would end a header line or command early, so it is refused before sending.
		if ((from + to + subject).matches("(?s).*[\\r\\n].*"))
		{
			throw new SmtpException("Line break in an address or the subject");
		}
		try
		{
			if (!connected)
			{
				// The SmtpConnection is created once, with the debug flag and socket factory
				// current at that moment, so later setDebug or setSocketFactory calls do not reach
				// it. An unset factory falls back to the platform's factory.
				if (connection == null)
				{
					connection = new SmtpConnection();
					connection.setDebug(debug);
					connection.setSocketFactory(
						socketFactory != null
							? socketFactory
							: PlatformLoader.getSocketFactory());
				}
				connection.connect(host, port, security);
				// Authentication runs when either credential is set, even if the other one is
				// null.
				if (user != null || password != null)
				{
					connection.authenticate(user, password);
				}
			}
			StringBuffer headers = new StringBuffer();
			// MAIL FROM must come before RCPT TO, and each is sent before its header line is
			// appended.
			connection.mailFrom(from);
			// Header lines end in a bare LF; DotStuffingStream turns each one into CRLF on the
			// wire.
			headers.append("From: " + from + "\n");
			connection.rcptTo(to);
			headers.append("To: " + to + "\n");
			headers.append("Subject: " + subject + "\n");
			headers.append("Content-Type: text/plain; charset=\"iso-8859-1\"\n");
			headers.append("Content-Transfer-Encoding: 8bit\n");
			// The empty line separates the headers from the body.
			headers.append("\n");

			OutputStream out = connection.startData();
			// Characters outside US-ASCII in the headers, such as in the subject, are written as
			// '?'; characters in the body outside latin1 are handled the same way.
			out.write(headers.toString().getBytes("US-ASCII"));

			// headers are sent as ASCII, the body as latin1 as declared above
			out.write(body.getBytes("iso-8859-1"));

			connection.endData();
			// Each successful send closes the connection with QUIT, and the next call connects
			// again.
			connection.close();
		}
		catch (IOException ex)
		{
			// Closes the connection, sending QUIT where possible, and rethrows the original
			// exception.
			connection.close();
			connected = false;
			throw ex;
		}
	}
}
