/*
 * Number formatter that maps empty text to null and null to empty text when allowEmpty is set;
 * otherwise every conversion goes to the standard NumberFormatter. allowEmpty starts false, so
 * empty input is handled by the base class until a field enables it.
 */
package app.config.fields;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * A number formatter where empty values are optionally accepted and returned as null values. 
 *
 */
public final class NullableNumberFormatter extends NumberFormatter {
	private boolean allowEmpty;
	
	public NullableNumberFormatter(NumberFormat format) {
		super(format);
		setCommitsOnValidEdit(true);
	}

	@Override
	public final String valueToString(Object value) throws ParseException {
		try {
			// A null value with allowEmpty off is formatted by the base class.
			return value == null && allowEmpty ? "" : super.valueToString(value);
		}
		catch (IllegalArgumentException e) {
			System.out.println("Formatting value " + value.getClass() + ":" + value);
			throw e;
		}
	}
	
	@Override
	public final Object stringToValue(String string) throws ParseException {
		// Empty text with allowEmpty off is handled by the base parser instead of becoming null.
		return string.isEmpty() && allowEmpty ? null : super.stringToValue(string);
	}
	
	public final void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}
}
