/*
 * Formatter that accepts text only when its length lies within the inclusive bounds and every
 * character is printable ASCII from '!' to '~'; spaces and control characters are rejected.
 */
package app.config.fields;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Field formatter for printable ASCII characters and enforcing the length of the field. 
 *
 */
public final class PrintableLengthFormatter extends DefaultFormatter {
	private int minLength, maxLength;
	
	public PrintableLengthFormatter(int minLength, int maxLength) {
		this.minLength = minLength;
		this.maxLength = maxLength;
		
		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}
	
	@Override
	public final Object stringToValue(String string) throws ParseException {
		// A null string passes unchecked and is returned as the value.
		if (string == null)
			return string;
		
		int length = string.length();
		if (length < minLength || length > maxLength)
			throw new ParseException("Invalid length", 0);
		
		for (int i = 0; i < length; i++) {
			char chr = string.charAt(i);
			// 0x21 to 0x7e excludes space (0x20) and DEL (0x7f); e.g. "ab c" fails at index 2.
			if (chr < 0x21 || chr > 0x7e)
				throw new ParseException("Invalid char", i);
		}
		
		return string;
	}
}
