package app.address;

import app.log.Base64Encoder;
import app.log.DebugLog;

public class ExportEntry {

	/** Formatted address */
	private String address;
	/** Name, "*" for main and intermediate groups */
	private String name;
	/** Main group name */
	private String area;
	/** Middle group name */
	private String line;
	/** Addressing depth of the group's level */
	private int level;

	/**
	 * Constructs an export entry for a given address group.
	 * @param group the address group to export
	 * @throws IllegalArgumentException if the group has no exportable level
	 */
	public ExportEntry(AddressNode group) {
		AddressLevel lvl = group.getAddressLevel();
		level = lvl.getDepth();
		if (level == 0) {
			throw new IllegalArgumentException("No exportable address");
		}
		address = group.getAddressString();
		if (lvl == AddressLevel.MAIN2 || lvl == AddressLevel.MAIN3) {
			name = "*";
			line = "*";
			area = group.getGroupName(); // main group name
		} else if (lvl == AddressLevel.INTERMEDIATE3) {
			name = "*";
			line = group.getGroupName(); // middle group name
			area = ((AddressNode) group.getParent())
					.getGroupName(); // main group name
		} else {
			name = group.getGroupName();
			if (level == 2) {
				area = ((AddressNode) group.getParent())
						.getGroupName(); // main group name
			} else if (level == 3) {
				line = ((AddressNode) group.getParent())
						.getGroupName(); // middle group name
				area = ((AddressNode) ((AddressNode) group.getParent())
						.getParent()).getGroupName(); // main group name
			}
		}
	}

	/**
	 * Gets the export line corresponding to this entry
	 */
	public final String toExportLine() {
		String exportedId;
		switch(level) {
			case 1: {
				exportedId = address;
				break;
			}
			case 2: {
				StringBuffer bf = new StringBuffer(dotsToUnderscores(area));
				bf.append('.').append(address);
				exportedId = bf.toString();
				break;
			}
			case 3: {
				StringBuffer bf = new StringBuffer(dotsToUnderscores(area));
				bf.append('.').append(dotsToUnderscores(line));
				bf.append('.').append(address);
				exportedId = bf.toString();
				break;
			}
			default: {
				throw new IllegalStateException();
			}
		}
		StringBuffer bf = new StringBuffer(exportedId);
		bf.append('\t').append(name).append('\t');
		bf.append("none\tnone");
		return bf.toString();
	}

	private static String dotsToUnderscores(String text) {
		return text.replace('.', '_');
	}

	// ------------------------------------------------------------------------

	public ExportEntry() {
	}

	/**
	 * Encodes the ISO-8859-1 bytes of a text to Base64.
	 */
	public static String encodeBase64(String text) {
		try {
			return Base64Encoder.encode(text.getBytes("iso-8859-1"));
		} catch (Exception e) {
			DebugLog.logException(e);
			return "";
		}
	}
}
