package mail.smtp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import app.address.ExportEntry;
import net.welvavan.TlsSocketFactory;

/**
 * Provides a socket and streams for a SMTP session.
 */
final class SmtpConnection
{
	private Socket socket = null;
	private BufferedReader reader = null;
	private BufferedOutputStream writer = null;
	private DotStuffingStream dataStream;
	private TlsSocketFactory socketFactory;
	private boolean debug;

	/**
	 * Instantiate a new SmtpConnection.
	 */
	public SmtpConnection ()
	{
		super();
	}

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
	 * Set the debug mode to print the remote server responses in
	 * SmtpException objects.
	 *
	 * @param		debug	is true for activating debug messages.
	 */
	public final void setDebug (boolean debug)
	{
		this.debug = debug;
	}

	/**
	 * Open an SMTP connection to server at specified host and port.
	 * Read the server banner and say hello.
	 *
	 * @param		host			name or IP address of server
	 * @param		port			where server is listening
	 * @param		encryption		mode for the connection: 1 for SSL,
	 * 								2 for STARTTLS, otherwise none
	 */
	public final void connect (String host, int port, int encryption)
		throws IOException
	{
		// Mode 1 wraps the socket in TLS before any SMTP traffic, and mode 2 starts in plain text;
		// both need a socket factory. Any other value never uses the factory.
		if (encryption == 1)
			socket = socketFactory.createSocket(host, port);
		else
			socket = new Socket(host, port);
		greet(true);
		if (encryption == 2)
		{
			sendCommand("STARTTLS", 220);
			// The server sends no new banner after STARTTLS, so greet skips reading one but sends
			// EHLO again over the TLS socket.
			socket = socketFactory.upgradeSocket(socket, host, port);
			greet(false);
		}
	}

	/**
	 * Create the streams on the current socket, read the server banner
	 * if required and say hello.
	 *
	 * @param		first	is true when the server banner must be read
	 */
	private void greet (boolean first) throws IOException
	{
		// Streams and timeout are rebuilt on every call because after STARTTLS socket refers to a
		// new object.
		reader = new BufferedReader(
			new InputStreamReader(
				socket.getInputStream()));
		writer = new BufferedOutputStream(socket.getOutputStream());
		// A read that waits longer than 30 seconds throws SocketTimeoutException.
		socket.setSoTimeout(30 * 1000); // milliseconds
		if (first)
			readReply(220); // service ready
		String hostName = InetAddress.getLocalHost().getHostName();
		sendCommand("EHLO " + hostName, 250);
	}

	/**
	 * Send the credentials to the server to authenticate the connection.
	 *
	 * @param		user		of the account for authenticating
	 * @param		password	of the account for authenticating
	 */
	public final void authenticate (String user, String password)
		throws IOException
	{
		// SASL PLAIN layout: empty authorization identity, NUL, user, NUL, password; user "u" with
		// password "p" gives "\0u\0p".
		String userPass = '\0' + user + '\0' + password;
		String command =
			"AUTH PLAIN " +
			ExportEntry.encodeBase64(userPass);
		// 235 is the reply code for successful authentication.
		sendCommand(command, 235);
	}

	/**
	 * Tell the SMTP server who is the sender of the message.
	 *
	 * @param email address of the sender.
	 */
	public final void mailFrom (String email) throws IOException
	{
		sendCommand("MAIL FROM: " + toAddress(email), 250);
	}

	/**
	 * Tell the SMTP server who is the recipient of the message.
	 *
	 * @param email address of the recipient.
	 */
	public final void rcptTo (String email) throws IOException
	{
		sendCommand("RCPT TO: " + toAddress(email), 250);
	}

	/**
	 * Tell the server to get ready for the data.
	 */
	public final OutputStream startData () throws IOException
	{
		// 354 invites the message text. Everything written to the returned stream is dot stuffed
		// on its way into writer.
		sendCommand("DATA", 354);
		dataStream = new DotStuffingStream(writer);
		return dataStream;
	}

	/**
	 * Terminate the data stream sent to the server.
	 */
	public final void endData () throws IOException
	{
		if (dataStream != null)
		{
			// close only flushes the stuffing stream into writer and leaves the socket open.
			dataStream.close();
			// Written through writer rather than the stuffing stream, so the dot is not doubled.
			// With the CRLF that sendCommand appends, this forms the CRLF.CRLF terminator and ends
			// the last line even when the body has no final line break.
			sendCommand("\r\n.", 250);
			// Clearing the stream makes a second endData, such as the one in close, do nothing.
			dataStream = null;
		}
	}

	/**
	 * Close the connection to the mail server.
	 */
	public final void close ()
	{
		// Each step is guarded separately so one failure does not skip the rest. An open DATA is
		// ended before QUIT.
		try { endData(); } catch (IOException ioe) { }
		if (writer != null)
		{
			// QUIT is sent only after greet has created writer.
			try { sendCommand("QUIT", 221); } catch (IOException ioe) { }
			try { writer.close(); } catch (IOException ioe) { }
		}
		try { if (reader != null) reader.close(); } catch (IOException ioe) { }
		try { if (socket != null) socket.close(); } catch (IOException ioe) { }
	}

	/**
	 * Send a command string to mail server and process reply. If reply does
	 * not match expected code, throws a SmtpException.
	 *
	 * @param command text to send to server.
	 * @param expected numerical value of the expected reply.
	 */
	private void sendCommand (String command, int expected)
		throws IOException
	{
		// getBytes without an argument uses the platform default charset.
		writer.write((command + "\r\n").getBytes());
		writer.flush();
		readReply(expected);
	}

	/**
	 * Read and process reply from server. If reply does not match expected code, throws a SmtpException.
	 *
	 * @param expected numerical value of the expected reply.
	 */
	private void readReply (int expected)
		throws IOException
	{
		String response;
		StringBuffer allLines = null;
		if (debug) allLines = new StringBuffer();
		// Continuation lines such as "250-SIZE" are skipped until a line with a space after the
		// code; only that final line's code is checked.
		while ((response = reader.readLine()) != null)
		{
			if (debug) allLines.append(response).append("\n");
			// Lines shorter than four characters, including a bare "250", are rejected.
			if (response.length() >= 4)
			{
				if (response.charAt(3) == '-')
					continue;
				else if (response.charAt(3) != ' ')
					throw new SmtpException("Malformed reply");
			}
			else
				throw new SmtpException("Malformed reply");
			int repliedNumber;
			try 
			{ 
				repliedNumber = Integer.parseInt(response.substring(0, 3)); 
			}
			catch (NumberFormatException nfe)
			{ 
				throw new SmtpException("Malformed reply");
			}
			// Outside debug mode the exception carries no message.
			if (repliedNumber != expected)
				throw debug ? new SmtpException(allLines.toString()) : new SmtpException();
			return; // We finished with success
                }
		// Reached when the stream ends before a final reply line.
		throw new SmtpException("Empty response");
	}

	/**
	 * Format an email address (specified in user@host format) to be correctly
	 * processed by a smtp server as it is defined in RFC-822 (No Name    
	 * Addresses section). 
	 *
	 * @param address unformated email address to rectify format.
	 *
	 * @return formated string as expected by mail servers.
	 */
	private static String toAddress (String address)
	{
		// "Name <u@h>" gives "<u@h>", "<u@h" gives "<u@h>", "u@h>" gives "<u@h>", and "u@h" gives
		// "<u@h>". Text before '<' or after '>' is dropped.
		int beginPos = address.indexOf('<');
		int endPos = address.indexOf('>');
		if (beginPos >= 0 && endPos >= 0 && endPos > beginPos)
		{ // properly formatted address already, pass through.
			return address.substring(beginPos, endPos + 1);
		}
		else if (beginPos >= 0)
		{ // begins correctly, but does not end :/
			return address.substring(beginPos) + ">";
		}
		else if (endPos >= 0)
		{ // ends correctly, but does not begin :/
			return "<" + address.substring(0, endPos + 1);
		}
		return "<" + address + ">"; // no valid tokens, add them
	}
}
