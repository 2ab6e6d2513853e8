package app.config;

/**
 * Two strings kept together; the copy buffer holds the section key of the copied node and its XML.
 */
public final class StringPair {
	private String first;
	private String second;

	public StringPair() {
	}

	public void set(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public void clear() {
		first = null;
		second = null;
	}

	public boolean hasFirst() {
		return first != null;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
