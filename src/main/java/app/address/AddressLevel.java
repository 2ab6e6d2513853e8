package app.address;

import java.text.MessageFormat;

/**
 *   Supported KNX addressing levels.
 */
public enum AddressLevel {

	// External addressing level 3
	EXTERNAL3(8, 3, true, null, "{0}/{1}/{2}", "external"),
	// External addressing level 2
	EXTERNAL2(11, 2, true, null, "{0}/{1}", "external"),
	// Internal addressing (level 1)
	INTERNAL(15, 1, true, null, "int/{0}", "internal"),
	// intermediate group of external addresses (level 3 only)
	INTERMEDIATE3(3, 3, false, AddressLevel.EXTERNAL3, "{0}/{1}/*",
		"intermediate"),
	// main group of external addresses (level 3 or 2)
	MAIN3(4, 3, false, AddressLevel.INTERMEDIATE3, "{0}/*/*", "main"),
	MAIN2(4, 2, false, AddressLevel.EXTERNAL2, "{0}/*", "main"),
	// virtual root groups
	EXTERNALS3(0, 3, false, AddressLevel.MAIN3, "-1", "externals"),
	EXTERNALS2(0, 2, false, AddressLevel.MAIN2, "-1", "externals"),
	INTERNALS(0, 1, false, AddressLevel.INTERNAL, "-1", "internals"),
	ROOT(0, 0, false, null, "-1", "root");

	// the number of encoding bits
	private int bitWidth;
	// bit position of this level within a full address
	private int shift;
	// addressing depth:
	// 0 = root
	// 1 = internal addressing
	// 2 = external level 2 addressing
	// 3 = external level 3 addressing
	private int depth;
	// true for addresses that can be linked to group objects,
	// false for grouping levels
	private boolean linkable;
	// message format to build the address
	private MessageFormat format;
	// child level or null
	private AddressLevel childLevel;
	// cached arguments for the message format, guarded by formatAddress
	private String[] parts = new String[3];
	// the type name
	private String typeName;

	private AddressLevel(int bitWidth, int depth, boolean linkable,
			AddressLevel childLevel,
			String format, String typeName) {
		this.bitWidth = bitWidth;
		this.depth = depth;
		this.linkable = linkable;
		this.childLevel = childLevel;
		this.shift = childLevel == null ? 0 : childLevel.bitWidth + childLevel.shift;
		this.typeName = typeName;
		this.format = new MessageFormat(format);
	}

	public final int getBitWidth() {
		return bitWidth;
	}

	public final int getDepth() {
		return depth;
	}

	/**
	 * Whether addresses of this level can be linked to group objects.
	 */
	public final boolean isLinkable() {
		return linkable;
	}

	public final int getShift() {
		return shift;
	}

	public final AddressLevel getChildLevel() {
		return childLevel;
	}

	public final String getTypeName() {
		return typeName;
	}

	/**
	 * Extract significant bits from a group address.
	 */
	public final int extractBits(int address) {
		return (address >> shift) & ((1 << bitWidth) - 1);
	}

	public final boolean hasBits() {
		return bitWidth != 0;
	}

	public final int bitMask() {
		return (1 << bitWidth) - 1;
	}

	/**
	 * Format a complete address using filled address parts.
	 */
	public final synchronized String formatAddress(AddressNode address) {
		fillParts(address);
		return format.format(parts);
	}

	private int fillParts(AddressNode address) {
		if (!address.getAddressLevel().hasBits()) {
			return 0;
		}
		int idx = fillParts((AddressNode) address.getParent());
		parts[idx] = String.valueOf(address.getAddress());
		return idx + 1;
	}
}
