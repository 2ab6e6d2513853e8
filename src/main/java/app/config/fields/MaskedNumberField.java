package app.config.fields;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
 * A masked field based on numeric values (only use digits as input). 
 *
 */
public final class MaskedNumberField extends FormatterTextField {
	public MaskedNumberField(int numberFixedDigits) {
		// build mask ###...
		MaskFormatter format;
		try {
			// One digit position per fixed digit; with '0' as placeholder an unfilled field reads
			// all zeros.
			format = new MaskFormatter("#".repeat(numberFixedDigits));
			format.setPlaceholderCharacter('0');
		}
		catch (ParseException e) { throw new IllegalArgumentException(e); }
		
		// enter a value to fully populate the field so we get a fixed-length result
		applyFormatter(format, "0".repeat(numberFixedDigits));
	}
}
