/*
 * Holds the platform, firmware version and configuration version reported by a device.
 */
package installer;

import app.ui3.Platform;

public final class FirmwareInfo {

	private Platform platform;
	private String version;
	private String config;

	public FirmwareInfo(Platform platform, String version, String config) {
		this.platform = platform;
		this.version = version;
		this.config = config;
	}

	public final Platform getPlatform() {
		return platform;
	}

	public final String getConfig() {
		return config;
	}

	@Override
	public final String toString() {
		// A null platform prints as "???".
		return "[platform= " + (platform == null ? "???" : platform)
				+ " ,firmware=" + version + ", config=" + config
				+ ']';
	}
}
