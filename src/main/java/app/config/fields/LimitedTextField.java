package app.config.fields;

/**
 * A text field which limits the length of the text. 
 *
 */
public final class LimitedTextField extends FormatterTextField {
	public LimitedTextField(int maxLength) {
		// No charset is given, so only the length is limited.
		CharsetLimitedFormatter format = new CharsetLimitedFormatter(maxLength);
		format.setOverwriteMode(false);
		applyFormatter(format, "");
	}
}
