package app.address;

/**
 * Known KNX versions with their corresponding tool versions.
 */
public enum KnxVersion {

	V1_5("1.5", "1.3"),
	V1_6("1.6", "1.4"),
	V1_7("1.7", "1.4.2"),
	V1_8("1.8", "1.4.4"),
	V1_9("1.9", "1.5"),
	V1_10("1.10", "1.6"),
	V1_11("1.11", "1.6.1"),
	V1_12("1.12", "1.7"),
	V1_13("1.13", "1.7.1"),
	V1_14("1.14", "1.8");

	private final String toolVersion;
	// decomposed fields
	private final int major, minor;

	KnxVersion(String version, String toolVersion) {
		this.toolVersion = toolVersion;
		// decompose for faster comparison
		int[] fields = parseVersion(version);
		this.major = fields[0];
		this.minor = fields[1];
	}

	/**
	 * Gets the tool version corresponding to this KNX version.
	 */
	public final String getToolVersion() {
		return toolVersion;
	}

	/**
	 * Formats this version as a string with major and minor numbers in form
	 * major.minor.
	 */
	public final String format() {
		StringBuffer s = new StringBuffer();
		s.append(major).append('.').append(minor);
		return s.toString();
	}

	/**
	 * Checks if this version is compatible with the given version string.
	 * This verifies if this version has the same major number and a minor
	 * number not greater than the tested version.
	 * @see #max(KnxVersion)
	 */
	public final boolean isCompatibleWith(String testedVersion) {
		int[] tested = parseVersion(testedVersion);
		return major == tested[0] && minor <= tested[1];
	}

	/**
	 * Returns the later of this and another version.
	 * @see #isCompatibleWith(String)
	 */
	public final KnxVersion max(KnxVersion other) {
		return other.major > major || other.major == major
			&& other.minor > minor ? other : this;
	}

	/**
	 * Checks if a version is after the latest known version.
	 */
	public static boolean isNewerThanLatest(String version) {
		KnxVersion[] values = KnxVersion.values().clone();
		KnxVersion latest = values[values.length - 1];
		int[] fields = parseVersion(version);
		return latest.major < fields[0]
			|| latest.major == fields[0] && latest.minor < fields[1];
	}

	private static int[] parseVersion(String version) {
		if (version == null) {
			throw invalidVersion(null);
		}
		int idx = version.indexOf(".");
		if (idx == -1) {
			throw invalidVersion(version);
		}
		try {
			int major = Integer.parseInt(version.substring(0, idx));
			int minor = Integer.parseInt(version.substring(idx + 1));
			return new int[] {major, minor};
		} catch (Exception e) {
			throw invalidVersion(version);
		}
	}

	private static RuntimeException invalidVersion(String version) {
		return new IllegalArgumentException("Invalid version " + version);
	}
}
