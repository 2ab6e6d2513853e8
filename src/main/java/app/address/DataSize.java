/*
 * Group object sizes, each with a short text id and its width in bits; fromId maps an id back to
 * its constant.
 */
package app.address;

/**
 * Supported sizes of group objects.
 */
public enum DataSize {

	BITS_1("1b", 1),
	BITS_2("2b", 2),
	BITS_4("4b", 4),

	BYTE_1("1B", 8),
	BYTES_2("2B", 16),
	BYTES_3("3B", 24),
	BYTES_4("4B", 32),
	BYTES_14("14B", 112),

	;

	private String id;
	private int bitCount;

	private DataSize(String id, int bitCount) {
		this.id = id;
		this.bitCount = bitCount;
	}

	public final String getId() {
		return id;
	}

	public final boolean isByteSized() {
		return bitCount >= 8;
	}

	public final int getBitCount() {
		return bitCount;
	}

	/**
	 * Integer division, so the sub-byte sizes give 0, e.g. BITS_4 gives 4 / 8 = 0.
	 */
	public final int getByteCount() {
		return bitCount / 8;
	}

	public static DataSize fromId(String id) {
		DataSize[] values = DataSize.values().clone();
		for (int i = 0; i < values.length; i++) {
			// Ids match exactly and case matters, so "1b" is BITS_1 and "1B" is BYTE_1; an unknown
			// id throws.
			if (values[i].id.equals(id)) {
				return values[i];
			}
		}
		throw new IllegalArgumentException("Invalid size id " + id);
	}
}
