package app.config.fields;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter for IPv4 addresses, verifying that only valid IPv4 octets are used. It is normally used
 * together with a JFormattedTextField. 
 *
 */
public final class Ipv4Formatter extends DefaultFormatter {
	public Ipv4Formatter() {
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
		if (string != null) {
			int length = string.length(), start = 0, end = 0;
			if (length > 15)
				throw new ParseException("Invalid length", 15);

			// Exactly four parts; only the fourth may end at the end of the text instead of at a
			// dot.
			for (int i = 0; i < 4; i++) {
				end = string.indexOf('.', start);
				if (end == -1) {
					if (i == 3)
						end = length;
					else
						throw new ParseException("Not enough byte separators", length - 1);
				}

				String part = string.substring(start, end);
				int byteValue;
				try {
					byteValue = Integer.parseInt(part);
				}
				catch (NumberFormatException e) {
					throw new ParseException("Invalid byte value", end - 1);
				}

				// Only the plain decimal form passes: leading zeros ("01", "00") and signs ("+1")
				// are rejected, while a lone "0" passes.
				if ((byteValue < 0 || byteValue > 255) || !part.equals(String.valueOf(byteValue)))
					throw new ParseException("Invalid byte value " + part, end);

				start = end + 1;
			}

			// if there has been more byte parts, end <= length is enough, so it needs to be ==
			if (end != length)
				throw new ParseException("Too many byte separators", end);
		}

		return string;
	}
}
