package net.welvavan;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Creates TLS sockets with the default SSL socket factory.
 */
public class TlsSocketFactory
{
	/**
	 * Create a secure socket connected to the remote host.
	 */
	public Socket createSocket (
		String remoteHost,
		int remotePort
	)
		throws IOException
	{
		// The default factory uses the JVM's default SSL context, and the returned socket is
		// already connected.
		SSLSocketFactory sf =
			(SSLSocketFactory)SSLSocketFactory.getDefault();
		return sf.createSocket(remoteHost, remotePort);
	}

	/**
	 * Create a secure socket layered over an existing connected socket.
	 */
	public Socket upgradeSocket (
		Socket socket,
		String remoteHost,
		int remotePort
	)
		throws IOException
	{
		SSLSocketFactory sf =
			(SSLSocketFactory)SSLSocketFactory.getDefault();
		// Passing true makes closing the TLS socket also close the wrapped socket.
		return sf.createSocket(
			socket,
			remoteHost,
			remotePort,
			true);
	}
}
