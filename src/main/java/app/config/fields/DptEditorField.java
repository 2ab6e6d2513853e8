/*
 * Value field for datapoint types whose formatter is rebuilt whenever the internal type ID
 * changes. A datapoint name such as "DPT9" is mapped to an ID through one of two tables, chosen at
 * construction; DPT5 maps to 0 and is resolved again through a second table keyed by a special
 * name. setType then installs an integer, decimal, date, time, mask or charset formatter for that
 * ID, and the overridden applyFormatter drops the default value when nulls are allowed.
 */
package app.config.fields;

import app.i18n.Messages;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

/* ------------------------------------------------------------------------------------------------
 * CLASS DPTEDITORFIELD
 * ------------------------------------------------------------------------------------------------ */
/**
 * A value editor for datapoint types, switching its formatter according to the selected type. 
 *
 */
public final class DptEditorField extends ValidatedTextField {
	// ------------------------------------------------------------------------------------------------
	// FIELDS: Mapping Between Type Designation And Internal Type IDs
	// ------------------------------------------------------------------------------------------------
	
	private static final Map primaryTypeIds;
	
	/**
	 * Same keys as the primary table, but numeric types get their own ranged IDs, e.g. DPT6 maps
	 * to 11 (-128 to 127) instead of 3, the unbounded decimal editor.
	 */
	private static final Map alternateTypeIds;
	
	/**
	 * Resolves DPT5 variants; a null special name maps to 9, the 0 to 255 editor, while an unknown
	 * name maps to nothing.
	 */
	private static final Map specialTypeIds;
	
	static {
		Map types = new HashMap<String, Integer>();
		types.put("DPT1", new Integer(1));
		types.put("DPT4", new Integer(4));
		types.put("DPT5", new Integer(0)); // dynamically mapped
		types.put("DPT6", new Integer(3));
		types.put("DPT7", new Integer(3));
		types.put("DPT8", new Integer(3));
		types.put("DPT9", new Integer(3));
		types.put("DPT10", new Integer(7));
		types.put("DPT11", new Integer(6));
		types.put("DPT12", new Integer(3));
		types.put("DPT13", new Integer(3));
		types.put("DPT14", new Integer(3));
		types.put("DPT16", new Integer(5));
		primaryTypeIds = types;
		
		types = new HashMap();
		types.put("DPT1", new Integer(1));
		types.put("DPT4", new Integer(4));
		types.put("DPT5", new Integer(0)); // dynamically mapped
		types.put("DPT6", new Integer(11));
		types.put("DPT7", new Integer(12));
		types.put("DPT8", new Integer(13));
		types.put("DPT9", new Integer(14));
		types.put("DPT10", new Integer(7));
		types.put("DPT11", new Integer(6));
		types.put("DPT12", new Integer(15));
		types.put("DPT13", new Integer(16));
		types.put("DPT14", new Integer(17));
		types.put("DPT16", new Integer(5));
		alternateTypeIds = types;
		
		types = new HashMap();
		types.put("100", new Integer(8));
		types.put("255", new Integer(9));
		types.put("360", new Integer(10));
		types.put("free", new Integer(3));
		types.put(null, new Integer(9));
		specialTypeIds = types;
	}
	
	// ------------------------------------------------------------------------------------------------
	// FIELDS: Date And Time Formatting
	// ------------------------------------------------------------------------------------------------
	
	private static final String dateFormat = Messages.getString("date.format");
	
	private static final String timeFormat = Messages.getString("time.format");
	
	/**
	 * Lenient calendar arithmetic rolls day 0 back to the previous day; the time of day is
	 * midnight, which the time editor shows initially.
	 */
	private static final Date minDate= new GregorianCalendar(0, 0, 0, 0, 0, 0).getTime();
	
	/**
	 * Calendar months are zero-based, so month 0 here is January and month 11 in the date bounds
	 * below is December.
	 */
	private static final Date defaultDate = new GregorianCalendar(2001, 0, 1).getTime();
	
	// ------------------------------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------------------------------
	
	private int type;
	
	/**
	 * allowNull makes every formatter start without an initial value; alternateMode selects the
	 * alternate ID table for name lookups.
	 */
	private boolean allowNull, alternateMode;
	
	// ------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------------------------------
	
	public DptEditorField(boolean allowNull, boolean useAlternateNames) {
		// Both flags are set before setType because setType calls the overridden applyFormatter,
		// which reads allowNull.
		this.allowNull = allowNull;
		this.alternateMode = useAlternateNames;
		// type starts at 0, so this call passes the equality check in setType and installs the 0
		// or 1 editor.
		setType(1);
	}
	
	// ------------------------------------------------------------------------------------------------
	// METHODS: Helper Methods
	// ------------------------------------------------------------------------------------------------
	
	public static Integer lookupTypeId(String dptName, String specialName, boolean altMode) {
		// A datapoint name missing from the selected table gives null, and setTypeByName then
		// keeps the current type.
		Integer id = (Integer)(altMode ? alternateTypeIds : primaryTypeIds).get(dptName);
		
		// if this is DPT5 (id 0), use special type ID lookup
		if (id != null && id.intValue() == 0)
			id = (Integer)specialTypeIds.get(specialName);
		
		// Example: ("DPT5", "360", either mode) gives 0 from the table and then 10, the 0 to 360
		// editor; ("DPT5", "xyz") gives null.
		return id;
	}
	
	public final void setTypeByName(String dptName, String specialName) {
		Integer id = lookupTypeId(dptName, specialName, alternateMode);
		// A null ID leaves the current formatter and value untouched instead of throwing.
		if (id != null)
			setType(id.intValue());
	}
	
	public final void setType(int type) {
		// Reselecting the current type returns early; rebuilding would reset the entered value to
		// the default.
		if (this.type == type)
			return;
		
		this.type = type;
		
		switch (type) {
		case 1:
			// Type 1 accepts only 0 or 1.
			setIntegerRange(0, 1);
			break;
		case 17:
			// range of a 4-byte float
			setDecimalRange(-Float.MAX_VALUE, Float.MAX_VALUE);
			break;
		case 14:
			// Type 14, DPT9 in alternate mode, uses fixed decimal bounds.
			setDecimalRange(-671088.64, 670760.96);
			break;
		// Type 3 is the decimal editor without minimum or maximum, used for most numeric datapoint
		// types in primary mode and for the "free" special name.
		case 3:
			// like DoubleField, force . as decimal separator
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			
			NumberFormatter numberEditor = new NumberFormatter(new DecimalFormat("#.##################", symbols));
			numberEditor.setCommitsOnValidEdit(true);
			numberEditor.setValueClass(Double.class);
			
			// Starts at 0.0 unless nulls are allowed.
			applyFormatter(numberEditor, new Double(0));
			break;
		case 7:
			SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat);
			// Non-lenient parsing rejects out-of-range fields such as minute 61 instead of rolling
			// them over.
			timeFormatter.setLenient(false);

			DateFormatter timeEditor = new DateFormatter(timeFormatter);
			timeEditor.setOverwriteMode(false);
			// Invalid text is kept while typing; the value commits only once it parses, and the
			// base class colors the field red meanwhile.
			timeEditor.setAllowsInvalid(true);
			applyFormatter(timeEditor, minDate);
			break;
		case 6:
			SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
			dateFormatter.setLenient(false);

			DateFormatter dateEditor = new DateFormatter(dateFormatter);
			dateEditor.setMinimum(new GregorianCalendar(1990, 0, 1).getTime());
			dateEditor.setMaximum(new GregorianCalendar(2089, 11, 31).getTime());
			dateEditor.setOverwriteMode(false);
			dateEditor.setAllowsInvalid(true);
			applyFormatter(dateEditor, defaultDate);
			break;
		case 16:
			// Type 16 covers the full signed 32-bit range.
			setIntegerRange(-2147483648, 2147483647);
			break;
		case 15:
			// Type 15 covers the unsigned 32-bit range, which does not fit an int; this is why the
			// integer editors use Long values.
			setIntegerRange(0, 4294967295L);
			break;
		case 13:
			// Type 13 covers the signed 16-bit range.
			setIntegerRange(-32768, 32767);
			break;
		case 11:
			// Type 11 covers the signed 8-bit range.
			setIntegerRange(-128, 127);
			break;
		case 12:
			// Type 12 covers the unsigned 16-bit range.
			setIntegerRange(0, 65535);
			break;
		case 8:
			// Type 8 comes from the DPT5 special name "100".
			setIntegerRange(0, 100);
			break;
		case 10:
			// Type 10 comes from the DPT5 special name "360".
			setIntegerRange(0, 360);
			break;
		case 9:
			// Type 9 comes from the special name "255" or from a null special name.
			setIntegerRange(0, 255);
			break;
		case 4:
			// Type 4 takes exactly one Latin-1 character.
			setTextEditor();
			break;
		case 5:
			// Type 5 takes up to 14 characters, each encodable in ISO-8859-1.
			applyFormatter(new CharsetLimitedFormatter(14, "iso-8859-1"), "");
			break;
		default:
			// IDs that no case handles, such as 0 or 2, throw.
			throw new IllegalArgumentException("No editor registered for type " + type);
		}
	}
	
	public final int getType() { return type; }
	
	// ------------------------------------------------------------------------------------------------
	// HelPER METHODS
	// ------------------------------------------------------------------------------------------------
	
	private void setIntegerRange(long min, long max) {
		// Pattern "#" formats whole numbers without grouping, e.g. 1234 rather than 1,234.
		DecimalFormat format = new DecimalFormat("#");
		NumberFormatter numberEditor = new NumberFormatter(format);
		numberEditor.setCommitsOnValidEdit(true);
		numberEditor.setValueClass(Long.class);
		numberEditor.setMinimum(new Long(min));
		numberEditor.setMaximum(new Long(max));
		
		// The default 0 lies inside every integer range set by setType.
		applyFormatter(numberEditor, new Long(0));
	}
	
	private void setDecimalRange(double min, double max) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		// Same unbounded pattern and '.' separator as type 3, plus minimum and maximum.
		NumberFormatter numberEditor = new NumberFormatter(new DecimalFormat("#.##################", symbols));
		numberEditor.setCommitsOnValidEdit(true);
		numberEditor.setValueClass(Double.class);
		numberEditor.setMinimum(new Double(min));
		numberEditor.setMaximum(new Double(max));
		
		applyFormatter(numberEditor, new Double(0));
	}
	
	private void setTextEditor() {
		try {
			// Decoding all 256 byte values as ISO-8859-1 yields the characters U+0000 to U+00FF,
			// so the mask accepts any Latin-1 character.
			byte[] bytes = new byte[256];
			for (int i = 0; i < 256; i++)
				bytes[i] = (byte)i;
			String allowedChars = new String(bytes, "iso-8859-1");
			// Mask "*" has one position; the space placeholder and the default " " fill it when
			// nothing is typed.
			MaskFormatter editor = new MaskFormatter("*");
			editor.setPlaceholderCharacter(' ');
			editor.setValidCharacters(allowedChars);
			applyFormatter(editor, " ");
		}
		// this would really be a serious problem
		catch (UnsupportedEncodingException e) {}
		catch (ParseException e) {}
	}
	
	@Override
	protected final void applyFormatter(JFormattedTextField.AbstractFormatter formatter, Object defaultValue) {
		// When allowNull is true, the base class gets no initial value, so the field is not
		// cleared and no default is set; otherwise it starts at the type's default.
		super.applyFormatter(formatter, allowNull ? null : defaultValue);
	}
}
