package app.config.fields;

import com.jalrerio.knxview.config.util.MimeCodec;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * E-mail address formatter, limiting the length of the address and issuing an error if the address 
 * is not of a valid format. 
 *
 */
public final class EmailFormatter extends DefaultFormatter {
	private int maxLength;
	
	public EmailFormatter(int maxLength) {
		// -1 means no limit was given and falls back to 256 characters.
		this.maxLength = maxLength != -1 ? maxLength : 256;
		
		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}
	
	@Override
	public final String valueToString(Object object) {
		if (object == null)
			return null;
		
		return object.toString();
	}
	
	@Override
	public final Object stringToValue(String string) throws ParseException {
		if (string.length() > maxLength)
			throw new ParseException("Invalid length", 0);
		
		if (!MimeCodec.isValidEmail(string))
			throw new ParseException("Invalid e-mail address", 0);
		
		return string;
	}
}
