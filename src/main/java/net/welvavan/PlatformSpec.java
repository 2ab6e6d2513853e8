package net.welvavan;

/**
 * The platform implementation that PlatformLoader creates by name: its name, variant, device
 * paths and TLS socket factory.
 */
public interface PlatformSpec
{
	public String getName ();

	public String getVariant ();

	public String getSerial0Device ();

	public String getSerial1Device ();

	public String getDeployPath ();

	public String getConfigPath ();

	public String getDataPath ();

	public TlsSocketFactory getSocketFactory ();
}
