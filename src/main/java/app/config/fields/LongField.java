/*
 * Text field that accepts whole numbers as Long values, formatted without grouping, with optional
 * bounds and optional empty input taken as null through the nullable formatter.
 */
package app.config.fields;

import java.text.DecimalFormat;

/* ------------------------------------------------------------------------------------------------
 * CLASS LONGFIELD
 * ------------------------------------------------------------------------------------------------ */
/**
 * Java value field editor for long input. 
 *
 */
public final class LongField extends ValidatedTextField {
	private NullableNumberFormatter numberEditor;
	
	public LongField() {
		DecimalFormat format = new DecimalFormat("#");
		numberEditor = new NullableNumberFormatter(format);
		numberEditor.setCommitsOnValidEdit(true);
		numberEditor.setValueClass(Long.class);
		
		applyFormatter(numberEditor);
	}

	/**
	 * Bounds arrive as int but are stored as Long to match the Long value class the formatter
	 * compares against.
	 */
	public final void setRange(int min, int max) {
		numberEditor.setMinimum(new Long(min));
		numberEditor.setMaximum(new Long(max));
	}
	
	public final void setAllowEmpty(boolean allowEmpty) {
		numberEditor.setAllowEmpty(allowEmpty);
	}
}
