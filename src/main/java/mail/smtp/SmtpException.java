package mail.smtp;

import java.io.IOException;

/**
 * This class represents an exception thrown when an error occurs during a SMTP
 * session, such as a malformed, empty or unexpected server reply.
 */
public final class SmtpException extends IOException
{
	/**
	 * Thrown without a message for an unexpected reply code outside debug mode.
	 */
	public SmtpException()
	{
		super();
	}

	public SmtpException(String message)
	{
		super(message);
	}
}
