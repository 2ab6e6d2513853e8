package app.config.fields;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
 * A masked field based on numeric values (only use digits as input). 
 *
 */
public final class MaskedNumberField extends FormatterTextField {
	public MaskedNumberField(int numberFixedDigits) {
		// build mask ####
		MaskFormatter format;
		try {
			// Four digit positions; with '0' as placeholder an unfilled field reads "0000".
			format = new MaskFormatter("#".repeat(4));
			format.setPlaceholderCharacter('0');
		}
		catch (ParseException e) { throw new IllegalArgumentException(e); }
		
		// enter a value to fully populate the field so we get a fixed-length result
		applyFormatter(format, "0".repeat(4));
	}
}
