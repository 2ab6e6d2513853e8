/*
 * Lazily creates one SystemInfo, chosen by the os.name system property, and hands it out from
 * getInstance. Callers then ask it for board and drive serial strings.
 */
package app.sysinfo;

public abstract class SystemInfo {

	private static SystemInfo instance;


	/**
	 * Only an os.name equal to "linux", ignoring case, selects DummySystemInfo. Every other value,
	 * including a missing property, selects WindowsSystemInfo. The choice is made on the first
	 * call and then reused.
	 */
	public static SystemInfo getInstance() {
		if(instance == null) {
			String os = System.getProperty("os.name");
			if("linux".equalsIgnoreCase(os)) {
				instance = new DummySystemInfo();
			} else {
				instance = new WindowsSystemInfo();
			}
		}

		return instance;
	}

	public abstract String boardSerial();

	public abstract String driveSerial();
}
