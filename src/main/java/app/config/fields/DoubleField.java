/*
 * Text field that accepts only decimal numbers, parsed to Double with up to 18 fraction digits,
 * optionally bounded and optionally taking an empty entry as null.
 */
package app.config.fields;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/* ------------------------------------------------------------------------------------------------
 * CLASS DOUBLEFIELD
 * ------------------------------------------------------------------------------------------------ */
/**
 * Numeric editor enforcing only double values to be entered. 
 *
 */
public final class DoubleField extends ValidatedTextField {
	private NullableNumberFormatter numberEditor;
	
	public DoubleField() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forcing '.' keeps input the same under any default locale, which might otherwise expect
		// a comma.
		symbols.setDecimalSeparator('.');
		DecimalFormat format = new DecimalFormat("#.##################", symbols);

		numberEditor = new NullableNumberFormatter(format);
		numberEditor.setCommitsOnValidEdit(true);
		numberEditor.setValueClass(Double.class);

		applyFormatter(numberEditor);
	}

	public final void setRange(double min, double max) {
		// Bounds are Double objects to match the Double value class the formatter compares
		// against.
		numberEditor.setMinimum(new Double(min));
		numberEditor.setMaximum(new Double(max));
	}
	
	public final void setAllowEmpty(boolean allowEmpty) {
		numberEditor.setAllowEmpty(allowEmpty);
	}
}
