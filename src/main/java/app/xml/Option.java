/*
 * One key/text pair used in the ConfigOptions lookup tables; both fields are package-visible and
 * may be null.
 */
package app.xml;

public class Option {

	Object key;
	String text;


	public Option(Object key, String text) {
		this.key = key;
		this.text = text;
	}

	public Option() {
	}
}
