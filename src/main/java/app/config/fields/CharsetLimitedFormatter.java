package app.config.fields;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * A text formatter that only allows entries which use the supported characters defined for the used 
 * character set. Typically used for ISO-8859-1. 
 *
 */
public final class CharsetLimitedFormatter extends DefaultFormatter {
	private int maxLength;
	private CharsetEncoder encoder;
	
	public CharsetLimitedFormatter(int maxLength) {
		this(maxLength, null);
	}
	
	public CharsetLimitedFormatter(int maxLength, String charsetName) {
		this.maxLength = maxLength;
		// Without a charset name only the length is checked.
		this.encoder = charsetName != null ? Charset.forName(charsetName).newEncoder() : null;
		
		setCommitsOnValidEdit(true);
		setAllowsInvalid(false); // reject inputs which are invalid by setting to previous value
	}
	
	@Override
	public final Object stringToValue(String string) throws ParseException {
		if (string == null)
			throw new ParseException("Null text", 0);

		if (string.length() > maxLength)
			throw new ParseException("Invalid length", maxLength);
		
		if (encoder != null && !encoder.canEncode(string))
			throw new ParseException("Invalid chars", 0);
		
		return string;
	}
}
