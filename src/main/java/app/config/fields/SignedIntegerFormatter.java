/*
 * Formatter for digit strings such as phone numbers, where the visible text may carry a leading
 * '+' that is stripped from the stored value and added again for display. Empty input passes only
 * when allowEmpty is set, and then it skips the prefix check.
 */
package app.config.fields;

import app.address.AddressTree;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Numeric integer formatter, special purpose implementation for phone numbers. 
 *
 */
public final class SignedIntegerFormatter extends DefaultFormatter {
	private int maxLength;
	private boolean plusPrefix, allowEmpty;
	
	public SignedIntegerFormatter(boolean allowEmpty, boolean plusPrefix, int maxLength) {
		this.allowEmpty = allowEmpty;
		this.maxLength = maxLength;
		this.plusPrefix = plusPrefix;
		
		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}
	
	@Override
	public final Object stringToValue(String string) throws ParseException {
		if (string == null)
			return string;
		
		// start is 1 only for empty text; it then skips the prefix check and keeps the substring
		// at index 0.
		int i, length = string.length(), start = length == 0 ? 1 : 0;
		// maxLength counts the '+' as well, so with maxLength 5 "+1234" passes and "+12345" fails.
		if (!allowEmpty && length == 0 || length > maxLength)
			throw new ParseException("Invalid length", length - 1);
		
		// With plusPrefix the text must be '+' followed by a nonzero digit: "+41" passes, while
		// "+0", "41" and "+" fail.
		if (start == 0 && plusPrefix && (length < 2 || string.charAt(0) != '+' || string.charAt(1) == '0'))
			throw new ParseException("Invalid format", length);
		
		for (i = plusPrefix ? 1 : 0; i < length; i++) {
			char chr = string.charAt(i);
			if (chr < '0' || chr > '9')
				throw new ParseException("Invalid char", i);
		}
		
		// Example: "+4912" is stored as "4912"; empty text is stored as "".
		return string.substring(start == 0 && plusPrefix ? 1 : 0);
	}
	
	@Override
	public final String valueToString(Object obj) {
		if (obj == null)
			return null;
		
		String value = obj.toString();
		if (plusPrefix && !AddressTree.isEmpty(value))
			value = "+" + value;
		
		return value;
	}
}
