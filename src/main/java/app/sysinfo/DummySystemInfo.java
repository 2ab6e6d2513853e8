/*
 * SystemInfo implementation that answers both serial lookups with the constant "dummy" and queries
 * no hardware.
 */
package app.sysinfo;

public final class DummySystemInfo extends SystemInfo {

	public final String boardSerial() {
		return "dummy";
	}

	public final String driveSerial() {
		return "dummy";
	}
}
